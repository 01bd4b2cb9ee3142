/*
 * Walks a logged-in user through the personal details screen. Each field's editor is opened with
 * follow(), filled and confirmed, and its result is handed back with returnResult so the details
 * screen can update its text. The checks cover a refused empty nickname, a new nickname, a real
 * name and an address, and finally an avatar chosen through the image picker, whose upload is read
 * back from the server through getUserInfo.
 */
package com.zaltezo.consumermall.home.mine;

import android.widget.EditText;
import android.widget.TextView;

import com.zaltezo.consumermall.home.HomeActivity;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.MineService;
import com.zaltezo.consumermall.model.remote.bean.UserBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumerstore.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class PersonalDetailsJobTest extends AccountAreaJobs {

    private static String shownText(PersonalMessageActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theAvatarIsUploadedAndNameNicknameAndAddressAreChanged() throws Exception {
        HomeActivity home = loggedInHome();
        mineTab(home).findViewById(R.id.ic_personal_message).performClick();
        PersonalMessageActivity personal = follow(home, PersonalMessageActivity.class);
        assertEquals("张小凡", shownText(personal, R.id.tv_nickname));

        // The nickname: an empty one is refused and the old one stays.
        personal.findViewById(R.id.ll_nickname).performClick();
        ChangeNicknameActivity nickname = follow(personal, ChangeNicknameActivity.class);
        // Confirms with the field left empty; once the result is handed back, a refusal toast must
        // appear and the old nickname must stay.
        nickname.findViewById(R.id.tv_confirm).performClick();
        returnResult(personal, nickname);
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("张小凡", shownText(personal, R.id.tv_nickname));
        // Each attempt opens a fresh editor through follow(), because returnResult has already
        // handed back the previous editor's result.
        personal.findViewById(R.id.ll_nickname).performClick();
        nickname = follow(personal, ChangeNicknameActivity.class);
        ((TextView) nickname.findViewById(R.id.et_nickname)).setText("小凡同学");
        nickname.findViewById(R.id.tv_confirm).performClick();
        returnResult(personal, nickname);
        assertEquals("小凡同学", shownText(personal, R.id.tv_nickname));

        personal.findViewById(R.id.ll_name).performClick();
        ChangeNameActivity name = follow(personal, ChangeNameActivity.class);
        ((EditText) name.findViewById(R.id.et_name)).setText("张一凡");
        name.findViewById(R.id.tv_confirm).performClick();
        returnResult(personal, name);
        assertEquals("张一凡", shownText(personal, R.id.tv_realname));

        // The address screen starts from the address kept now.
        personal.findViewById(R.id.tv_address).performClick();
        ChangeAddressActivity address = follow(personal, ChangeAddressActivity.class);
        EditText field = address.findViewById(R.id.et_address);
        // The address editor opens prefilled with the current address, so setText below replaces
        // the address rather than appending to it.
        assertEquals("北京市朝阳区望京街道", field.getText().toString());
        field.setText("上海市浦东新区世纪大道100号");
        address.findViewById(R.id.tv_confirm).performClick();
        returnResult(personal, address);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("上海市浦东新区世纪大道100号", shownText(personal, R.id.tv_address));

        // The avatar: the picture chosen in the image picker becomes the user's avatar.
        personal.findViewById(R.id.ll_head_portrait).performClick();
        // Settling lets the tap's work run, so the picker's start is queued before pick() pops it.
        settle();
        pick(personal, picture("avatar.jpg"));
        assertEquals("头像修改成功", ShadowToast.getTextOfLatestToast());
        UserBean user = HttpHandler.create(MineService.class).getUserInfo(LoginHelper.getToken()).blockingFirst();
        assertNotEquals("uploads/avatar/user1.png", user.getUserImg());
        // The uploaded file must replace the seeded avatar path and match uploads/ followed by
        // word characters and .jpg, for example "uploads/abc123.jpg".
        assertTrue(user.getUserImg(), user.getUserImg().matches("uploads/\\w+\\.jpg"));
        // Reading the nickname back from the server shows that the earlier change was saved, not
        // merely displayed.
        assertEquals("小凡同学", user.getNickName());
    }
}
