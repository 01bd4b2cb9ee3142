/*
 * Product detail fragment that switches among three panes from tab labels: an HTML description in
 * a WebView, a two-column attribute list, and an inspection-report panel with a download button.
 * onViewCreated reads a GoodsInfoBean from the arguments, loads its description into the WebView,
 * and registers the tab handlers. Each handler recolours the labels and shows one pane. The
 * attribute pane is rebuilt from the bean's JSON attributes plus four fixed fields on every click.
 * The static helpers at the end open a URL's stream and copy it into a file, returning a status
 * code.
 */
package com.zaltezo.consumermall.home.goods;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltezo.consumermall.base.fragment.GenericFragment;
import com.zaltezo.consumermall.model.remote.bean.GoodsInfoBean;
import com.zaltezo.consumermall.util.DisplayUtil;
import com.zaltezo.consumermall.util.DownloadUtils;
import com.zaltezo.consumermall.util.Logger;
import com.zaltezo.consumermall.util.TimeUtil;
import com.zaltezo.consumerstore.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *    详情页元素Fragment
 */
public class GoodsPresentationFragment extends GenericFragment {
	private TextView tv_info;
	private TextView tv_attr;
	private LinearLayout ll_attr;
	private WebView mWebView;

	private TextView tv_inspect;
	private LinearLayout ll_inspect;
	private Button btn_dowland;

	private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
	private static int REQUEST_PERMISSION_CODE = 2;
	/**
	 * Taken from the created view in onViewCreated and passed to the download started on a
	 * background thread.
	 */
	private Context context;
	private static final String TAG = "GoodsPresentationFragment";


	@Override
	protected int getFragmentLayout() {
		return R.layout.fragment_goods_presentation;
	}

	/**
	 * The fields assigned here are used without null checks in onViewCreated and in the click
	 * handlers.
	 */
	@Override
	protected void bindView() {
		tv_info = (TextView) findViewById(R.id.tv_info);
		tv_attr = (TextView) findViewById(R.id.tv_attr);
		ll_attr = (LinearLayout) findViewById(R.id.ll_attr);
		mWebView = (WebView) findViewById(R.id.mWebView);
		tv_inspect = (TextView) findViewById(R.id.tv_inspect);
		ll_inspect = (LinearLayout) findViewById(R.id.ll_inspect);
		btn_dowland = (Button) findViewById(R.id.btn_dowland);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		context = view.getContext();
		super.onViewCreated(view, savedInstanceState);

		// Initial state matches the description tab: its label is red, the attribute label is
		// black, the WebView is shown and the other panes are hidden.
		tv_info.setTextColor(getResources().getColorStateList(R.color.red));
		tv_attr.setTextColor(getResources().getColor(R.color.black));
		mWebView.setVisibility(View.VISIBLE);
		ll_attr.setVisibility(View.GONE);

		ll_inspect.setVisibility(View.GONE);

		// The bean is stored under its class's simple name. A missing arguments bundle or bean
		// makes the calls below throw.
		GoodsInfoBean goodsInfoBean = (GoodsInfoBean) getArguments().getSerializable(GoodsInfoBean.class.getSimpleName());
		// Wraps the description HTML in a page whose stylesheet scales every image to full width
		// and pads the body by 15px on the left, right and top.
		String data = "<html><header><style type=\"text/css\"> img {width:100%;height:auto;}" +
				"body {margin-right:15px;margin-left:15px;margin-top:15px;font-size:45px;}" +
				"</style></header><body>" + goodsInfoBean.getGoods_desc() + "</body></html>";
		// Loaded with an empty base URL, a text/html type and utf-8 encoding.
		mWebView.loadDataWithBaseURL("", data, "text/html", "utf-8", null);
		// These settings are applied after the load call. They enable scripts, fit the page to a
		// wide viewport, and allow zooming without on-screen zoom buttons.
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSupportZoom(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setDisplayZoomControls(false);

		setInfoListener();
		setAttrListener(goodsInfoBean);
		setInspectListener(goodsInfoBean);
		}

	/*
	 * info点击事件
	 */
	private void setInfoListener() {
		tv_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_info.setTextColor(getResources().getColorStateList(R.color.red));
				tv_attr.setTextColor(getResources().getColor(R.color.black));
				mWebView.setVisibility(View.VISIBLE);
				ll_attr.setVisibility(View.GONE);

				tv_inspect.setTextColor(getResources().getColor(R.color.black));
				ll_inspect.setVisibility(View.GONE);
			}
		});
	}

	/*
	 * attr点击事件
	 */
	private void setAttrListener(final GoodsInfoBean goodsInfoBean) {
		// addAttrView runs on every click and clears ll_attr first, so repeated clicks rebuild the
		// rows rather than duplicating them.
		tv_attr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_attr.setTextColor(getResources().getColorStateList(R.color.red));
				tv_info.setTextColor(getResources().getColor(R.color.black));
				ll_attr.setVisibility(View.VISIBLE);
				mWebView.setVisibility(View.GONE);

				addAttrView(goodsInfoBean);

				tv_inspect.setTextColor(getResources().getColor(R.color.black));
				ll_inspect.setVisibility(View.GONE);
			}
		});
	}

	/*
	 * 商品检测点击事件
	 */
	private void setInspectListener(final GoodsInfoBean goodsInfoBean) {
		tv_inspect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_attr.setTextColor(getResources().getColorStateList(R.color.black));
				tv_info.setTextColor(getResources().getColor(R.color.black));
				ll_attr.setVisibility(View.GONE);
				mWebView.setVisibility(View.GONE);

				tv_inspect.setTextColor(getResources().getColor(R.color.red));
				// The report panel is shown only when the bean has a non-empty inspection file
				// path.
				if(goodsInfoBean.getInspect_file() != null && !goodsInfoBean.getInspect_file().isEmpty()){
					ll_inspect.setVisibility(View.VISIBLE);
				}else {
					ll_inspect.setVisibility(View.GONE);
				}
			}
		});

		/*
		 * 商品检测下载
		 */
		btn_dowland.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The download runs off the main thread. The file name is the first 10 characters
				// at most of the trimmed product name, with spaces removed, plus the file's
				// extension; for example, "Green Tea Leaves" with "x/report.pdf" gives
				// "GreenTea.pdf".
				new Thread(new Runnable(){
					@Override
					public void run(){
						String strFile = goodsInfoBean.getInspect_file();
						// If the path has no dot, lastIndexOf returns -1 and the whole path
						// becomes the extension.
						String ext =  strFile.substring(strFile.lastIndexOf(".")+1);

						int nameLength = goodsInfoBean.getName().trim().length();
						if(nameLength > 10){
							String strname = goodsInfoBean.getName().trim().substring(0,10).replace(" ","")+"."+ext;
							new DownloadUtils(context,goodsInfoBean.getInspect_file(),strname);
						}else {
							String strname = goodsInfoBean.getName().trim().substring(0,nameLength).replace(" ","")+"."+ext;
							new DownloadUtils(context,goodsInfoBean.getInspect_file(),strname);
						}
					}
				}).start();
			}
		});
	}

	/**
	 * Lays out two attributes per row. An entry at an even position starts a new row, with a 1dp
	 * line above it, and fills tv_1; the next odd entry fills that row's tv_2. For example, 5
	 * entries give 3 rows, with the last tv_2 left untouched, and 4 lines including the closing
	 * one. HashMap order is unspecified, so the pairing and order of attributes can vary.
	 */
	private void addAttrView(GoodsInfoBean data) {
		// Removes earlier rows so each call starts fresh.
		ll_attr.removeAllViews();
		final GoodsInfoBean goodsInfoBean = data;
		if (goodsInfoBean != null) {
			Map<String, String> map = new HashMap<String, String>();

			// JSON that fails to parse is logged and skipped, leaving only the fixed fields below.
			String string = goodsInfoBean.getAttr_str().toString();
			Logger.d(TAG, string);
			try {
				JSONObject jsonObject = new JSONObject(string);
				if(jsonObject.keys() != null){
					for (Iterator<String> iterator = jsonObject.keys(); iterator.hasNext(); ) {
						try {
							String key = iterator.next();
							map.put(key, jsonObject.getString(key));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Added after the JSON keys, so these four overwrite any JSON entry with the same key.
			map.put("商品货号", goodsInfoBean.getGoods_sn());
			map.put("品牌", goodsInfoBean.getBrand_name());
			map.put("保质期", goodsInfoBean.getWarranty());
			map.put("生产日期", TimeUtil.getDateString(goodsInfoBean.getProduct_time()));
			int i = 0;
			// Holds the current row's second label between loop passes. An odd pass always follows
			// an even one, so it is assigned before use.
			TextView textView2 = null;
			for (Map.Entry<String, String> entry : map.entrySet()) {
				switch (i % 2) {
					case 0:
						//添加灰色的线
						View viewLine = View.inflate(getActivity(), R.layout.line_h, null);
						LinearLayout.LayoutParams paramsLine = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(getActivity(), 1));
						ll_attr.addView(viewLine, paramsLine);
						//添加布局
						View viewHorizontal = View.inflate(getActivity(), R.layout.item_goods_atts, null);
						TextView textView1 = (TextView) viewHorizontal.findViewById(R.id.tv_1);
						textView2 = (TextView) viewHorizontal.findViewById(R.id.tv_2);
						textView1.setText(entry.getKey() + ":" + entry.getValue());
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						ll_attr.addView(viewHorizontal, params);

						break;
					case 1:
						textView2.setText(entry.getKey() + ":" + entry.getValue());
						break;
				}
				i++;
			}
			// Closing line under the last row.
			View viewLine = View.inflate(getActivity(), R.layout.line_h, null);
			LinearLayout.LayoutParams paramsLine = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(getActivity(), 1));
			ll_attr.addView(viewLine, paramsLine);
		}
	}

	/**
	 * Returns 0 when the stream was copied into strSDPath/strFileName, and -1 when opening the URL
	 * or writing failed. Only an exception thrown while closing the stream propagates.
	 */
	public static int downloadFile(String strPathName, String strSDPath, String strFileName) throws Exception {
		InputStream inputStream = null;
		try {
			inputStream = getInputStreamFromUrl(strPathName);
			File resultFile = write2SDFromInput(strSDPath, strFileName, inputStream);
			if (resultFile == null) {
				return -1;
			}
		} catch (Exception e) {
			return -1;
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (Exception e) {
				throw e;
			}
		}
		return 0;
	}
	/**
	 * Opens an HTTP connection and returns its response body stream, which the caller must close.
	 */
	public static InputStream getInputStreamFromUrl(String strURL) throws MalformedURLException, IOException {

		URL url = new URL(strURL);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		return conn.getInputStream();
	}
	/**
	 * Copies the stream into strSDPAth/strFileName in 1024-byte chunks and returns the file, or
	 * null on an IO error. mkdir creates only the last directory level, so the parent directory
	 * must already exist. An existing file is overwritten from the start.
	 */
	private static File write2SDFromInput(String strSDPAth, String strFileName, InputStream input) {
		File resultFile = null;
		File fileDir = new File(strSDPAth);
		if (!fileDir.exists()) {
			fileDir.mkdir();
		}
		FileOutputStream fos = null;
		try {
			resultFile = new File(strSDPAth + File.separator + strFileName);
			resultFile.createNewFile();
			fos = new FileOutputStream(resultFile);
			byte[] buffer = new byte[1024];
			int length;
			while ((length = input.read(buffer)) != -1) {
				fos.write(buffer, 0, length);
			}
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
			resultFile = null;
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return resultFile;
	}
}
