/*
 * Covers offline bank-transfer payment. The nested provider answers image queries with one receipt
 * row, so the image picker has a photo to offer. The first test submits the first shop's order,
 * chooses bank transfer, uploads the receipt and follows the order into the waiting list and its
 * transfer record. The second starts from an account that already has a failed transfer and
 * switches it to another payment way.
 */
package com.zaltezo.consumermall.home.order;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalmemex.imagepicker.ImagePickerActivity;
import com.zaltezo.consumermall.home.mine.order.orderV2.OrderActivity;
import com.zaltezo.consumerstore.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OffLinePayJobTest extends CheckoutJobTest {

    /** The device's pictures, as the image picker reads them: one photo of the transfer receipt. */
    public static class Pictures extends ContentProvider {
        /**
         * Static because Robolectric, not the test, creates the provider, so the path has to be
         * set before the provider is registered.
         */
        static String receipt;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The columns are the file path, the date added and the id, in the same order as the
            // row added below.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media._ID});
            cursor.addRow(new Object[]{receipt, 1773990000L, 1L});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aBankTransferIsReportedWithItsReceiptAndThenWaitsForConfirmation() throws IOException {
        // The file lives in the app's cache, so the path the picker returns points to a real file.
        File receipt = new File(RuntimeEnvironment.getApplication().getCacheDir(), "receipt.png");
        try (FileOutputStream out = new FileOutputStream(receipt)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        }
        Pictures.receipt = receipt.getAbsolutePath();
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        // Granted before the picker opens, since the picker reads the device's pictures.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        OrderPayActivity pay = submit(confirmFirstShop());
        String orderSn = text(pay, R.id.tv_order_no);
        pay.findViewById(R.id.action_yinhangpay).performClick();
        // Choosing bank transfer shows the invoice option.
        assertEquals(View.VISIBLE, pay.findViewById(R.id.action_invoce).getVisibility());
        pay.findViewById(R.id.action_pay).performClick();
        OffLinePayNonActivity transfer = follow(pay, OffLinePayNonActivity.class);
        assertEquals(orderSn, text(transfer, R.id.tv_order_sn));
        // The transfer screen shows the order's amount without the currency sign.
        assertEquals("99.60", text(transfer, R.id.tv_amount));
        // without an invoice the personal account is shown
        assertEquals("王立", text(transfer, R.id.tv_account_name));
        assertEquals("中国建设银行北京朝阳支行", text(transfer, R.id.tv_bank));

        // Submitting before a receipt is picked is refused with a toast that asks for the upload.
        transfer.findViewById(R.id.tv_submit).performClick();
        settle();
        assertEquals("请上传转账凭证", ShadowToast.getTextOfLatestToast());

        transfer.findViewById(R.id.iv_remit_img).performClick();
        settle();
        ImagePickerActivity picker = follow(transfer, ImagePickerActivity.class);
        // The single photo comes from the Pictures row, so it is child 0 of the picker's list.
        View photo = ((RecyclerView) picker.findViewById(R.id.mRecyclerView)).getChildAt(0);
        photo.findViewById(R.id.check).performClick();
        picker.findViewById(R.id.action_done).performClick();
        settle();
        transfer.findViewById(R.id.tv_submit).performClick();
        settle();
        OffLinePaySuccessActivity reported = follow(transfer, OffLinePaySuccessActivity.class);
        assertEquals("转账信息已提交，请等待确认", ShadowToast.getTextOfLatestToast());
        // Going shopping from here leaves no way back to this screen.
        reported.findViewById(R.id.tv_gobuy).performClick();
        assertTrue(reported.isFinishing());

        // the order waits for the mall's check; its transfer record shows from the order list
        mineTab();
        OrderActivity orders = openWaitPay();
        View row = waitPayRow(orders, "支付金额:￥99.60");
        assertNotNull(shown(orders).toString(), row);
        // The row carries the pending-confirmation status, and its primary action opens the
        // transfer record.
        assertTrue(shown(orders).toString(), shown(orders).contains("线下打款待确认"));
        row.findViewById(R.id.action_primary).performClick();
        OffLinePayConfirmedActivity confirmed = follow(orders, OffLinePayConfirmedActivity.class);
        // The remit trade id is the order number with the HK prefix.
        assertEquals("HK" + orderSn, text(confirmed, R.id.tv_remit_trade_id));
        assertEquals("99.60", text(confirmed, R.id.tv_amount));
        assertEquals("王立", text(confirmed, R.id.tv_account_name));
    }

    @Test
    public void aFailedTransferShowsWhyAndTheOrderMayBePaidAnotherWay() {
        // The logged-in account's data already holds an order whose transfer failed.
        logIn();
        List<String> tab = mineTab();
        // The waiting-for-payment count is read first, so it can be compared after the payment way
        // changes.
        int waitPay = Integer.parseInt(count(tab, "待付款"));
        OrderActivity orders = openWaitPay();
        View row = waitPayRow(orders, "线下打款不成功");
        assertNotNull(shown(orders).toString(), row);
        row.findViewById(R.id.action_primary).performClick();
        OffLinePayErrorActivity failed = follow(orders, OffLinePayErrorActivity.class);
        assertEquals("转账异常:未收到该笔转账，请核对后重新提交", text(failed, R.id.tv_status));
        assertEquals("HK202603200001", text(failed, R.id.tv_remit_trade_id));
        // The failed transfer's id is HK plus the order number that the pay screen later shows,
        // and its 69.60 matches that screen's amount.
        assertEquals("69.60", text(failed, R.id.tv_amount));

        // Changing the payment way reopens the pay screen for the same order and amount.
        failed.findViewById(R.id.tv_change_pay).performClick();
        settle();
        OrderPayActivity pay = follow(failed, OrderPayActivity.class);
        assertEquals("202603200001", text(pay, R.id.tv_order_no));
        assertEquals("¥69.60", text(pay, R.id.tv_pay_amount));

        // still unpaid, no longer a failed transfer
        mineTab();
        OrderActivity again = openWaitPay();
        // The count is unchanged because the order is still unpaid, and no row shows the
        // failed-transfer status any more.
        assertEquals(String.valueOf(waitPay), count(shown(mine), "待付款"));
        assertNull(waitPayRow(again, "线下打款不成功"));
    }
}
