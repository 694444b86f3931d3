/*
 * Builds the side menu: it inflates the menu layout, shows a banner from cached image files, shows
 * the logged-in user's name, mobile number and head image, and sends each menu tap to an activity.
 * `onCreateView` runs `initView`, `initData` and `setEvent` in that order, because the last two
 * use the views that `initView` looks up. `onResume` runs `initData` again, so the login state and
 * images are refreshed each time the fragment comes back. The head image is cached under the file
 * name taken from its URL. A missing file is downloaded on a background thread and then set on the
 * UI thread.
 */
package com.cylaria.ybdd.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylaria.ybdd.R;
import com.cylaria.ybdd.activities.LoginActivity;
import com.cylaria.ybdd.activities.MessageActivity;
import com.cylaria.ybdd.activities.MyjourneyActivity;
import com.cylaria.ybdd.activities.MywalletActivity;
import com.cylaria.ybdd.activities.PersonalMessageActivity;
import com.cylaria.ybdd.activities.ShezhiActivity;
import com.cylaria.ybdd.activities.SijizhaomuActivity;
import com.cylaria.ybdd.activities.TuijianActivity;
import com.cylaria.ybdd.utils.BitmapUtils;
import com.cylaria.ybdd.utils.CommenUtils;
import com.cylaria.ybdd.utils.MyContant;
import com.cylaria.ybdd.utils.SharedPreferencesUtil;
import com.cylaria.ybdd.utils.ShowToast;
import com.cylaria.ybdd.utils.StartActivityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class LeftMenuFragment extends Fragment implements View.OnClickListener{
	private TextView tv_name,tv_telNumber;
	private ImageView iv_head,iv_banner;
	private RelativeLayout rl_personal;
	
	private LinearLayout ll_wodexingcheng;
	private LinearLayout ll_wodeqianbao;
	private LinearLayout ll_sijizhaomu;
	private LinearLayout ll_tuijianyoujiang;
	private LinearLayout ll_shezhi;
	private LinearLayout ll_xiaoxizhongxin;
	private SharedPreferencesUtil util;
	
	public static String url_user="https://api.hitchride.example/index.php?s=/Api/User/getinfo";
	
	private View leftMenu;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		
		// initView must come first: initData and setEvent both dereference the views it assigns.
		initView();
		initData();
		setEvent();
		
		return leftMenu;
	}
	/**
	 * A new list is made on each initData call. The waiting thread below polls the list that was
	 * handed to getBanner in that same call.
	 */
	private ArrayList<Bitmap> imgs;
	private void initData() {
		imgs=new ArrayList<Bitmap>();
		// The stored value is a '|'-separated list of file paths, and an empty string means
		// nothing is cached. For example, "a.png|b.png" splits into two paths and only a.png's
		// bitmap is shown.
		String paths=getActivity().getSharedPreferences("SharedPreferencesName",Context.MODE_PRIVATE).getString("index_sideslipping", "");
		if (!paths.equals("")) {
			// The pipe is escaped because split takes a regex, where a bare | means alternation.
			String[]path=paths.split("\\|");
			for (String s:path) {
				// BitmapFactory.decodeFile returns null for a file it cannot decode, so entries in
				// imgs can be null.
				imgs.add(BitmapFactory.decodeFile(s));
			}
			iv_banner.setImageBitmap(imgs.get(0));
		}
		// getBanner is called both with and without a cache. Only the no-cache path below waits
		// for the list to fill.
		CommenUtils.getBanner("index_sideslipping", getActivity(), imgs);
		if (paths.equals("")) {//没有缓存的轮播图，等待下载完成
			final ArrayList<Bitmap> banners = imgs;// onResume再次initData时imgs换成新的空列表
			new Thread(){
				public void run(){
					// Waits until this call's list holds at least one bitmap, then posts to the UI thread,
					// since views may only be changed on the main thread.
					while (banners.size()<=0) {
						SystemClock.sleep(50);
					};
					SystemClock.sleep(200);
					iv_banner.post(new Runnable() {// 用户已离开时getActivity()为null
						public void run() {
							iv_banner.setImageBitmap(banners.get(0));
						}
					});
				}
			}.start();
		}
		
		// A null customerBean means no user is logged in, so placeholder text is shown.
		if (MyContant.customerBean==null) {
			tv_name.setText("未登录");
			tv_telNumber.setText("*");
		}else{
			if(MyContant.customerBean.getHeadimg()!=null&&!MyContant.customerBean.getHeadimg().equals("")){
				final String imgPath=MyContant.customerBean.getHeadimg().replace("\\", "");
				final String imgName=imgPath.substring(imgPath.lastIndexOf("/")+1, imgPath.length());
				final String path=getActivity().getCacheDir()+"/"+imgName;
				final File file=new File(path);
				// An existing but empty file counts as absent and is downloaded again.
				if(file.exists()&&file.length()>0){//缓存中存在
					iv_head.setImageBitmap(BitmapUtils.lessenUriImage(path));
				}else{//缓存中不存在
					new Thread(){
						public void run(){
							try {
								URL imgUrl=new URL(imgPath);
								HttpURLConnection urlConn=(HttpURLConnection) imgUrl.openConnection();
								urlConn.setDoInput(true);
								urlConn.connect();
								InputStream is=urlConn.getInputStream();
								FileOutputStream fos=new FileOutputStream(file);
								byte[]buffer=new byte[1024];
								int len=-1;
								// Copies in 1 KB chunks until read returns -1 at end of stream.
								while((len=is.read(buffer))!=-1){
									fos.write(buffer,0,len);
								}
								is.close();
								fos.close();
								// The bitmap is set on the UI thread because views may only be
								// changed there.
								getActivity().runOnUiThread(new Runnable() {
									public void run() {
										iv_head.setImageBitmap(BitmapUtils.lessenUriImage(path));
									}
								});
							} catch (Exception e) {
								// Any failure is only printed, and the head image keeps whatever
								// it showed before.
								e.printStackTrace();
							}
						}
					}.start();
				}
			}
			// Name and mobile are set whether or not there is a head image.
			tv_name.setText(MyContant.customerBean.getNickname());
			tv_telNumber.setText(MyContant.customerBean.getMobile());
		}
	}

	/**
	 * All seven views share this fragment as their listener, and onClick tells them apart by view
	 * id.
	 */
	private void setEvent() {
		ll_sijizhaomu.setOnClickListener(this);
		ll_shezhi.setOnClickListener(this);
		ll_tuijianyoujiang.setOnClickListener(this);
		ll_xiaoxizhongxin.setOnClickListener(this);
		ll_wodexingcheng.setOnClickListener(this);
		ll_wodeqianbao.setOnClickListener(this);
		rl_personal.setOnClickListener(this);
	}
	
	private void initView() {
		util=new SharedPreferencesUtil(getActivity());
		// Inflated with a null parent, so the inflater and container passed to onCreateView are
		// not used.
		leftMenu=View.inflate(getActivity(), R.layout.layout_menu, null);
		ll_sijizhaomu=(LinearLayout) leftMenu.findViewById(R.id.ll_sijizhaomu);
		ll_shezhi=(LinearLayout) leftMenu.findViewById(R.id.ll_shezhi);
		ll_tuijianyoujiang=(LinearLayout) leftMenu.findViewById(R.id.ll_tuijianyoujiang);
		ll_xiaoxizhongxin=(LinearLayout) leftMenu.findViewById(R.id.ll_xiaoxizhongxin);
		ll_wodexingcheng=(LinearLayout) leftMenu.findViewById(R.id.ll_wodexingcheng);
		ll_wodeqianbao=(LinearLayout) leftMenu.findViewById(R.id.ll_wodeqianbao);
		rl_personal=(RelativeLayout) leftMenu.findViewById(R.id.rl_personal);
		tv_name=(TextView) leftMenu.findViewById(R.id.tv_name);
		tv_telNumber=(TextView) leftMenu.findViewById(R.id.tv_telNumber);
		iv_head=(ImageView) leftMenu.findViewById(R.id.iv_head);
		iv_banner=(ImageView) leftMenu.findViewById(R.id.iv_banner);
	}

	@Override
	public void onClick(View v) {
		// Personal info, journey, wallet and settings require a logged-in user; otherwise a toast
		// is shown and LoginActivity opens. Messages, referral and driver recruitment open without
		// a login.
		switch (v.getId()) {
		case R.id.rl_personal://个人信息
			if (MyContant.customerBean!=null) {
				StartActivityUtils.startActivity(getActivity(), PersonalMessageActivity.class);
			}else{
				ShowToast.show(getActivity(), "请先登录，再操作");
				StartActivityUtils.startActivity(getActivity(), LoginActivity.class);
			}
			break;
		case R.id.ll_wodexingcheng://我的行程
			if (MyContant.customerBean!=null) {
				// The journey screen is told which URL to load and what title to show through the
				// "url" and "title" extras.
				Intent intent = new Intent(getActivity(),MyjourneyActivity.class);
				intent.putExtra("url", "https://api.hitchride.example/index.php?s=/Api/Order/client_select");
				intent.putExtra("title", "我的行程");
				startActivity(intent);
			}else{
				ShowToast.show(getActivity(), "请先登录，再操作");
				StartActivityUtils.startActivity(getActivity(), LoginActivity.class);
			}
			break;
		case R.id.ll_wodeqianbao://我的钱包
			if (MyContant.customerBean!=null) {
				StartActivityUtils.startActivity(getActivity(), MywalletActivity.class);
			}else{
				ShowToast.show(getActivity(), "请先登录，再操作");
				StartActivityUtils.startActivity(getActivity(), LoginActivity.class);
			}
			break;
		case R.id.ll_xiaoxizhongxin://消息中心
			StartActivityUtils.startActivity(getActivity(), MessageActivity.class);
			break;
		case R.id.ll_tuijianyoujiang://推荐有奖
			StartActivityUtils.startActivity(getActivity(), TuijianActivity.class);
			break;
		case R.id.ll_sijizhaomu://司机招募
			StartActivityUtils.startActivity(getActivity(), SijizhaomuActivity.class);
			break;
		case R.id.ll_shezhi://设置
			if (MyContant.customerBean!=null) {
				StartActivityUtils.startActivity(getActivity(), ShezhiActivity.class);
			}else{
				ShowToast.show(getActivity(), "请先登录，再操作");
				StartActivityUtils.startActivity(getActivity(), LoginActivity.class);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		// On first display initData runs twice: once from onCreateView and once here. Each run
		// builds a new banner list.
		initData();
		super.onResume();
	}
}
