/*
 * Referral screen. It shows a share banner image, lets the user pick a contact and opens an SMS
 * draft containing their invitation code, or opens the ShareSDK one-key share panel with the same
 * code. onCreate runs initView, which sets the layout, then initData, which loads the banner, then
 * initEvent, which routes all three clicks to onClick.
 */
package com.cylaria.ybdd.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.cylaria.ybdd.R;
import com.cylaria.ybdd.utils.CommenUtils;
import com.cylaria.ybdd.utils.MyContant;

import java.util.ArrayList;

public class TuijianActivity extends Activity implements OnClickListener {
	private ImageView iv_back;

	private Button btn_yaoqing;

	private Button btn_share;

	private ImageView iv_share;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		initEvent();
	}

	private void initEvent() {
		iv_back.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		btn_yaoqing.setOnClickListener(this);

	}

	/**
	 * Banner file paths are stored pipe-separated under "share_banner". Each path is decoded and
	 * the first bitmap is shown; e.g. "a.png|b.png" decodes two and displays a.png. If nothing is
	 * stored, the key and the empty list are passed to CommenUtils.getBanner.
	 */
	private void initData() {
		ArrayList<Bitmap> imgs = new ArrayList<Bitmap>();
		String paths = getSharedPreferences("SharedPreferencesName", MODE_PRIVATE)
				.getString("share_banner", "");
		if (!paths.equals("")) {
			// The pipe is escaped because split takes a regular expression, in which a bare "|"
			// means alternation.
			String[] path = paths.split("\\|");
			for (String p : path) {
				imgs.add(BitmapFactory.decodeFile(p));
			}
			iv_share.setImageBitmap(imgs.get(0));
		} else {
			CommenUtils.getBanner("share_banner", this, imgs);
		}
	}

	private void initView() {
		setContentView(R.layout.avtivity_tuijian);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		btn_yaoqing = (Button) findViewById(R.id.btn_yaoqing);
		btn_share = (Button) findViewById(R.id.btn_share);
		iv_share = (ImageView) findViewById(R.id.iv_share);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_yaoqing:
			// Opens the system contact picker; request code 1 is the case handled in
			// onActivityResult.
			Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent, 1);
			break;
		case R.id.btn_share:
			showShare();
			break;
		default:
			break;
		}

	}

	/**
	 *选择联系人回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		case 1:
			// Only a confirmed pick is processed. The returned contact URI is queried and moved to
			// its first row, and the found number plus the invitation code from
			// MyContant.customerBean form the SMS text.
			if (resultCode == Activity.RESULT_OK) {
				Uri contactData = data.getData();
				Cursor c = managedQuery(contactData, null, null, null, null);
				c.moveToFirst();
				String phoneNum = getContactPhone(c);
				String msg = "我正在使用蓝桥城际专线拼车，既方便又实惠，点击链接下载：http://app.example/download.php，注册时填写我的邀请码可以免费打车哟！我的邀请码："+MyContant.customerBean.getInvitationcode();
				sendSmsWithBody(this, phoneNum, msg);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 获取联系人的手机号码
	 *
	 * @param cursor
	 */
	private String getContactPhone(Cursor cursor) {
		// Checks the contact's HAS_PHONE_NUMBER flag, then queries its phone rows by contact id
		// and keeps the last row whose type is mobile. Two mobile numbers yield the second; no
		// number, or none of mobile type, yields "".
		int phoneColumn = cursor.getColumnIndex(Phone.HAS_PHONE_NUMBER);
		int phoneNum = cursor.getInt(phoneColumn);
		String phoneResult = "";
		if (phoneNum > 0) {
			// 获得联系人的ID号
			int idColumn = cursor.getColumnIndex(Phone._ID);
			String contactId = cursor.getString(idColumn);
			// 获得联系人电话的cursor
			Cursor phone = getContentResolver().query(
					Phone.CONTENT_URI,
					null,
					Phone.CONTACT_ID + " = " + contactId, null,
					null);
			if (phone.moveToFirst()) {
				for (; !phone.isAfterLast(); phone.moveToNext()) {
					int index = phone.getColumnIndex(Phone.NUMBER);
					int typeindex = phone.getColumnIndex(Phone.TYPE);
					int phone_type = phone.getInt(typeindex);
					String phoneNumber = phone.getString(index);
					switch (phone_type) {
					case Phone.TYPE_MOBILE:
						phoneResult = phoneNumber;
						break;

					default:
						break;
					}
				}
				if (!phone.isClosed()) {
					phone.close();
				}
			}
		}
		return phoneResult;
	}

	/**
	 * Opens the messaging app with a draft addressed through the "smsto:" URI and prefilled
	 * through the "sms_body" extra; the user still has to send it.
	 */
	public void sendSmsWithBody(Context context, String number, String body) {	
	    Intent sendIntent = new Intent(Intent.ACTION_SENDTO);	
	    sendIntent.setData(Uri.parse("smsto:"+number));	
	    sendIntent.putExtra("sms_body", body);	
	    context.startActivity(sendIntent);	
	}

	/**
	 * Initialises ShareSDK and configures the share panel with a title, text, image URL and link.
	 * Any exception thrown during setup is printed and the panel is not shown.
	 */
	private void showShare() {
		try {
			 ShareSDK.initSDK(this);
			 OnekeyShare oks = new OnekeyShare();
			 //关闭sso授权
			 oks.disableSSOWhenAuthorize(); 

			// title标题
			oks.setTitle("蓝桥免费专线拼车");
			// titleUrl是标题的网络链接
			oks.setTitleUrl("https://app.example/download.php");
			// text是分享文本
			oks.setText("我的邀请码："+MyContant.customerBean.getInvitationcode()+",我正在使用蓝桥城际专线拼车，既方便又实惠，点击链接下载：http://app.example/download.php，注册时填写我的邀请码可以免费打车哟！");
			// imageUrl是图片的网络路径
			oks.setImageUrl("https://app.example/logo.png"); 
			oks.setUrl("https://app.example/download.php");
			// comment是我对这条分享的评论
			oks.setComment("城际专线拼车既方便又实惠");
			// site是分享此内容的网站名称
			oks.setSite("蓝桥免费专线拼车");
			// siteUrl是分享此内容的网站地址
			oks.setSiteUrl("https://app.example/download.php");
			// 启动分享GUI
			oks.show(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}
