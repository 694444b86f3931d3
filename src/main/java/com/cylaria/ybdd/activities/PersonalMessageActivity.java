/*
 * Shows and edits the signed-in user's profile, which is held in the shared
 * MyContant.customerBean: avatar, nickname, sex, birthday, phone and email. onCreate builds the
 * views, fills them through initData and wires the click handlers, and onResume fills them again
 * each time the screen comes back. Each edit opens a dialog whose save button posts one field plus
 * the access token to the update endpoint on a background thread. Only when the response code is
 * "1" are both the shared bean and the on-screen label updated, the label through runOnUiThread.
 * Avatar changes go through showSelectImg, which starts a camera or gallery activity;
 * onActivityResult stores the chosen file path in srcPath, and the dialog's OK button uploads that
 * path.
 */
package com.cylaria.ybdd.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.cylaria.ybdd.R;
import com.cylaria.ybdd.domain.InternateData;
import com.cylaria.ybdd.utils.BitmapUtils;
import com.cylaria.ybdd.utils.HttpUtils_2;
import com.cylaria.ybdd.utils.MyContant;
import com.cylaria.ybdd.utils.ShowToast;
import com.cylaria.ybdd.utils.UpLoadHeadImageUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PersonalMessageActivity extends Activity implements View.OnClickListener {

	private ImageView iv_back;
	private RelativeLayout rl_headimg;
	private ImageView iv_headimg;
	private RelativeLayout rl_nickname;
	private TextView tv_nickname;
	private RelativeLayout rl_sex;
	private TextView tv_sex;
	private RelativeLayout rl_birthday;
	private TextView tv_birthday;
	private RelativeLayout rl_tel;
	private TextView tv_tel;
	private RelativeLayout rl_email;
	private TextView tv_email;

	/**
	 * Inflated again on each showSelectImg call, so it always refers to the avatar dialog that is
	 * currently open.
	 */
	private View dialogView;
	/**
	 * Preview image inside the avatar dialog, separate from iv_headimg on the main screen;
	 * onActivityResult draws the picked or captured picture here.
	 */
	private ImageView iv_selheadimg;
	/**
	 * Static, so it outlives this activity instance; onActivityResult writes it and the avatar
	 * dialog's OK button reads it.
	 */
	private static String srcPath;
	/**
	 * Holds only the avatar dialog; the other edit dialogs are reached through the DialogInterface
	 * passed to their button listeners.
	 */
	private Dialog dialog;
	/**
	 * Last date chosen in the picker, formatted as year-month-day without zero padding.
	 */
	private String birthday;
	/**
	 * Gives the birthday picker its starting date, which is today rather than the stored birthday.
	 */
	private Calendar calendar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		initEvent();
	}

	/**
	 * Loads the avatar from a local cache file named after the URL's last path segment,
	 * downloading it only when that file is missing or empty, then copies the text fields from the
	 * shared bean.
	 */
	private void initData() {
		if (MyContant.customerBean.getHeadimg() != null
				&& !MyContant.customerBean.getHeadimg().equals("")) {
			final String imgPath = MyContant.customerBean.getHeadimg().replace(
					"\\", "");

			if (imgPath != null && !imgPath.equals("")) {
				String imgName = imgPath.substring(imgPath.lastIndexOf("/") + 1,
						imgPath.length());

				final String path = getCacheDir() + "/" + imgName;

				final File file = new File(path);
				// A zero-length file counts as absent, so an empty file left by an earlier attempt
				// triggers a new download.
				if (file.exists() && file.length() > 0) {
					iv_headimg.setImageBitmap(BitmapUtils
							.lessenUriImage(path));
				} else {
					// Android does not allow network access on the main thread, so the download
					// runs on its own thread.
					new Thread() {
						@Override
						public void run() {
							try {
								URL imgUrl = new URL(imgPath);
								HttpURLConnection urlConn = (HttpURLConnection) imgUrl
										.openConnection();
								urlConn.setDoInput(true);
								urlConn.connect();
								InputStream is = urlConn.getInputStream();

								FileOutputStream fos = new FileOutputStream(
										file);

								// Copies in 1024-byte chunks until read returns -1 at the end of
								// the stream.
								byte[] buffer = new byte[1024];
								int len = 0;
								while ((len = is.read(buffer)) != -1) {
									fos.write(buffer, 0, len);
								}
								is.close();
								fos.close();

								// The ImageView may only be touched on the UI thread.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										iv_headimg.setImageBitmap(BitmapUtils
												.lessenUriImage(path));
									}
								});
							} catch (Exception e) {
								// Any failure is only logged, and the avatar view is left as it
								// was.
								e.printStackTrace();
							}
						}
					}.start();
				}
			}
		}
		tv_nickname.setText(MyContant.customerBean.getNickname());
		// A value of 0 shows the first label and any other value shows the second, matching the
		// 0/1 mapping used when saving.
		tv_sex.setText(MyContant.customerBean.getSex() == 0 ? "男" : "女");
		tv_birthday.setText(MyContant.customerBean.getBirthday());
		// A null email shows the placeholder text instead.
		tv_email
				.setText(MyContant.customerBean.getEmail() == null ? "未填写"
						: MyContant.customerBean.getEmail());
		tv_tel.setText(MyContant.customerBean.getMobile());

		// Recreated on every initData call, including the one from onResume.
		calendar = Calendar.getInstance();
	}

	/**
	 * The phone row gets no listener, so the number can only be viewed here.
	 */
	private void initEvent() {
		iv_back.setOnClickListener(this);
		rl_headimg.setOnClickListener(this);
		rl_nickname.setOnClickListener(this);
		rl_sex.setOnClickListener(this);
		rl_birthday.setOnClickListener(this);
		rl_email.setOnClickListener(this);
	}

	private void initView() {
		setContentView(R.layout.activity_personalmessage);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		rl_headimg = (RelativeLayout) findViewById(R.id.rl_headimg);
		iv_headimg = (ImageView) findViewById(R.id.iv_headimg);
		rl_nickname = (RelativeLayout) findViewById(R.id.rl_nickname);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		rl_birthday = (RelativeLayout) findViewById(R.id.rl_birthday);
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);
		rl_tel = (RelativeLayout) findViewById(R.id.rl_tel);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		rl_email = (RelativeLayout) findViewById(R.id.rl_email);
		tv_email = (TextView) findViewById(R.id.tv_email);
	}

	@Override
	public void onClick(View v) {
		// Each row opens its own edit dialog; the back icon closes the screen.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_headimg:
			showSelectImg();
			break;

		case R.id.rl_nickname:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("用户名修改");
			final EditText et_nickname = new EditText(this);
			// The editor starts with the current nickname.
			et_nickname.setText(MyContant.customerBean.getNickname());
			builder.setView(et_nickname);
			builder.setNegativeButton("取消", null);
			builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(final DialogInterface dialog, int which) {
					// Trimmed before sending; an empty result is still posted.
					final String nickname = et_nickname.getText().toString().trim();
					new Thread() {
						@Override
						public void run() {
							// Each request parameter is passed as a "name:value" string, and the
							// access token identifies the user.
							String json = HttpUtils_2.postRequest(
									"https://api.example/index.php?s=/Api/User/update",
									"access_token:"
											+ MyContant.customerBean
													.getAccess_token(),
									"nickname:" + nickname);

							// A null parse result falls through to the failure branch, and code
							// "1" is the only value treated as success.
							InternateData data = JSONObject.parseObject(json,
									InternateData.class);

							if (data != null && data.getCode().equals("1")) {
								ShowToast.show(
										PersonalMessageActivity.this,
										"更新成功");
								// The bean is updated before the label so that later calls to
								// initData show the new value.
								MyContant.customerBean.setNickname(nickname);
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										tv_nickname.setText(nickname);
									}
								});
							} else {
								ShowToast.show(
										PersonalMessageActivity.this, "更新失败");
							}
							dialog.dismiss();
						}
					}.start();
				}
			});
			builder.show();
			break;
		case R.id.rl_sex:
			AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
			builder2.setTitle("性别修改");
			final RadioGroup radioGroup = new RadioGroup(this);
			final RadioButton rb_male = new RadioButton(this);
			rb_male.setText("男");
			final RadioButton rb_female = new RadioButton(this);
			rb_female.setText("女");
			radioGroup.addView(rb_male);
			radioGroup.addView(rb_female);
			builder2.setView(radioGroup);
			// The pre-selected button follows the label currently on screen, not the bean.
			if (tv_sex.getText().equals("男")) {
				rb_male.setChecked(true);
			} else {
				rb_female.setChecked(true);

			}
			builder2.setNegativeButton("取消", null);
			builder2.setPositiveButton("保存", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(final DialogInterface dialog, int which) {
					// Male maps to 0 and anything else to 1, the same mapping that initData uses
					// to display it.
					final int sex = rb_male.isChecked() ? 0 : 1;
					new Thread() {
						@Override
						public void run() {
							String json = HttpUtils_2.postRequest(
									"https://api.example/index.php?s=/Api/User/update",
									"access_token:"
											+ MyContant.customerBean
													.getAccess_token(), "sex:"
											+ sex);

							InternateData data = JSONObject.parseObject(json,
									InternateData.class);

							if (data != null && data.getCode().equals("1")) {
								ShowToast.show(
										PersonalMessageActivity.this,
										"更新成功");
								MyContant.customerBean.setSex(sex);
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										tv_sex.setText(sex == 0 ? "男" : "女");
									}
								});
							} else {
								ShowToast.show(
										PersonalMessageActivity.this, "更新失败");
							}
							dialog.dismiss();
						}
					}.start();
				}
			});
			builder2.show();
			break;
		case R.id.rl_birthday:
			DatePickerDialog dd = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						// The listener is created once per picker, so this flag lets one picker
						// post at most one request even if onDateSet is called more than once.
						boolean mFired = false;

						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// monthOfYear is zero-based, so year 2000, month 0, day 5 becomes
							// "2000-1-5".
							birthday = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
							if (!mFired) {
								new Thread() {
									@Override
									public void run() {
										String json = HttpUtils_2
												.postRequest(
														"https://api.example/index.php?s=/Api/User/update",
														"access_token:"
																+ MyContant.customerBean
																		.getAccess_token(),
														"birthday:" + birthday);

										InternateData data = JSONObject.parseObject(json,
												InternateData.class);

										if (data != null && data.getCode().equals("1")) {
											ShowToast
													.show(PersonalMessageActivity.this,
															"更新成功");
											MyContant.customerBean
													.setBirthday(birthday);
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													tv_birthday.setText(birthday);
												}
											});
										} else {
											ShowToast
													.show(PersonalMessageActivity.this,
															"生日更新失败");
										}
									}
								}.start();
								// The flag is never cleared, so only the first onDateSet of this
								// picker posts; later calls still overwrite birthday.
								mFired = !mFired;
							}
						}
					}, calendar.get(Calendar.YEAR), calendar
							.get(Calendar.MONTH), calendar
							.get(Calendar.DAY_OF_MONTH));
			dd.show();
			break;
		case R.id.rl_email:
			AlertDialog.Builder builder3 = new AlertDialog.Builder(this);
			builder3.setTitle("邮箱修改");
			final EditText et_email = new EditText(this);
			// Unlike the nickname editor, this field starts empty and uses the email keyboard
			// type.
			et_email.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			builder3.setView(et_email);
			builder3.setNegativeButton("取消", null);
			builder3.setPositiveButton("保存", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(final DialogInterface dialog, int which) {
					// Trimmed like the nickname; an empty string is also sent.
					final String email = et_email.getText().toString().trim();
					new Thread() {
						public void run() {
							String json = HttpUtils_2.postRequest(
									"https://api.example/index.php?s=/Api/User/update",
									"access_token:"
											+ MyContant.customerBean
													.getAccess_token(),
									"email:" + email);

							InternateData data = JSONObject.parseObject(json,
									InternateData.class);

							if (data != null && data.getCode().equals("1")) {
								ShowToast.show(
										PersonalMessageActivity.this, "更新成功");
								MyContant.customerBean.setEmail(email);
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										tv_email.setText(email);
									}
								});
							} else {
								ShowToast.show(
										PersonalMessageActivity.this, "更新失败");
							}
							dialog.dismiss();
						}
					}.start();
				}
			});
			builder3.show();
			break;
		default:
			break;
		}
	}

	/**
	 * 显示图片选择的对话框
	 */
	private void showSelectImg() {
		// Builds the avatar dialog from a layout with gallery, camera and OK buttons, and keeps it
		// in the dialog field so the upload callbacks can dismiss it.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				PersonalMessageActivity.this);
		builder.setTitle("选择头像");
		dialogView = View.inflate(PersonalMessageActivity.this,
				R.layout.dialog_selectimg, null);
		Button btn_local = (Button) dialogView.findViewById(R.id.btn_local);
		Button btn_photo = (Button) dialogView.findViewById(R.id.btn_photo);
		Button btn_ok = (Button) dialogView.findViewById(R.id.btn_ok);
		// Looked up on dialogView, so it finds the preview inside the dialog, not the main
		// screen's avatar with the same id.
		iv_selheadimg = (ImageView) dialogView.findViewById(R.id.iv_headimg);

		btn_local.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent local = new Intent();
				local.setType("image/*");
				local.setAction(Intent.ACTION_GET_CONTENT);
				// Request code 2 is handled in onActivityResult as a gallery pick.
				startActivityForResult(local, 2);
			}
		});
		btn_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent captureIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// Request code 1: with no output URI, the camera returns only a thumbnail bitmap
				// in the "data" extra.
				startActivityForResult(captureIntent, 1);
			}
		});

		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A path is needed from a pick or capture; because srcPath is static, it may still
				// hold a path chosen in an earlier dialog.
				if (srcPath != null && srcPath != "") {
					new Thread() {
						public void run() {
							// uploadFile reports success as a boolean; on success the main avatar
							// is redrawn from the same local file.
							if (UpLoadHeadImageUtils.uploadFile(srcPath,
									"https://api.example/index.php?s=/Api/User/uploadheadimg")) {
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										ShowToast.show(PersonalMessageActivity.this, "修改成功");
										iv_headimg.setImageBitmap(BitmapUtils.lessenUriImage(srcPath));
										dialog.dismiss();
									}
								});
							} else {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										ShowToast.show(PersonalMessageActivity.this, "修改失败");
										dialog.dismiss();
									}
								});
							}
						};
					}.start();

				} else {

					// No image has been picked or captured yet.
					ShowToast.show(PersonalMessageActivity.this, "文件不存在");
				}

			}
		});
	
		builder.setView(dialogView);
		dialog = builder.create();
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results are ignored, so srcPath keeps its previous value.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				// The capture is saved under a timestamp name as a .jpg in a folder under external
				// storage.
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyyMMddhhmmss");
				String name = formatter.format(new Date());
				String fileNmae = Environment.getExternalStorageDirectory()
						.toString()
						+ File.separator + "YibinErShou/image/" + name + ".jpg";
				srcPath = fileNmae;
				// Thumbnail from the camera's extras; this is what gets previewed and written to
				// disk.
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				iv_selheadimg.setImageBitmap(bitmap);
				File myCaptureFile = new File(fileNmae);
			    BufferedOutputStream bos;
				try {
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						// Creates the folder chain on the first capture.
						if (!myCaptureFile.getParentFile().exists()) {
							myCaptureFile.getParentFile().mkdirs();
						}
						bos = new BufferedOutputStream(new FileOutputStream(
								myCaptureFile));
						// Written as JPEG at quality 80.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
						bos.flush();
						bos.close();
					} else {
						Toast toast = Toast.makeText(this, "保存失败，SD卡无效",
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				break;
			case 2:

				// Turns the gallery's content URI into a file path by reading the "_data" column,
				// because the upload and BitmapUtils take a file path.
				Uri uri = data.getData();
				ContentResolver cr = this.getContentResolver();
				Cursor cursor = cr.query(uri, null, null, null, null);
				// Only the first row is read.
				cursor.moveToFirst();
				srcPath = cursor.getString(cursor.getColumnIndex("_data"));

				Bitmap bitmap1 = BitmapUtils.lessenUriImage(srcPath);
				iv_selheadimg.setImageBitmap(bitmap1);
				break;
			default:
				break;
			}
		}
	}
	@Override
	protected void onResume() {
		// Refreshes every label from the shared bean and rechecks the avatar cache; on first
		// launch this runs after the call in onCreate, so initData runs twice.
		this.initData();
		super.onResume();
	}
}
