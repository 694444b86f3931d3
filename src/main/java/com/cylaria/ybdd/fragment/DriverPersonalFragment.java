/*
 * Shows the logged-in driver's name and average score as text, on a rating bar and as a
 * percentage, and links two rows to the wallet screen and an orders screen. onCreateView inflates
 * the layout and finds the views, fills them from MyContant.customerBean's car, and then binds the
 * rows to onClick.
 */
package com.cylaria.ybdd.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylaria.ybdd.R;
import com.cylaria.ybdd.activities.DriverWaletActivity;
import com.cylaria.ybdd.activities.MyjourneyActivity;
import com.cylaria.ybdd.utils.MyContant;
import com.cylaria.ybdd.utils.StartActivityUtils;

public class DriverPersonalFragment extends Fragment implements
        View.OnClickListener {

    private View fl_personal;
    private TextView tv_name, tv_pingjia, tv_haopinglv, tv_dingdan;
    private RatingBar rb_pingjia;
    private RelativeLayout rl_mywalet, rl_order;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        initView();
        initData();
        initEvent();
        return fl_personal;
    }
    
    private void initData() {
    	// Any exception while reading the customer's car, such as when no customer is set, is
    	// caught and printed. The views not yet filled keep their layout defaults.
    	try {
    		tv_name.setText(MyContant.customerBean.getCar().getName());
            tv_pingjia.setText(MyContant.customerBean.getCar().getAvgscore()+"");
            rb_pingjia.setRating(MyContant.customerBean.getCar().getAvgscore());
            // The score is multiplied by 20 to give a percentage on a five-point scale: an average
            // of 4.5 gives 90.0, so the text ends in 90.0%.
            tv_haopinglv.setText("好评率："+MyContant.customerBean.getCar().getAvgscore()*20.0F+"%");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	private void initView() {
        fl_personal = View.inflate(getActivity(),
                R.layout.fragment_driver_personal, null);
        tv_name = (TextView) fl_personal.findViewById(R.id.tv_name);
        rb_pingjia = (RatingBar) fl_personal.findViewById(R.id.rb_pingjia);
        tv_pingjia = (TextView) fl_personal.findViewById(R.id.tv_pingjia);
        tv_haopinglv = (TextView) fl_personal.findViewById(R.id.tv_haopinglv);
        rl_mywalet = (RelativeLayout) fl_personal.findViewById(R.id.rl_mywalet);
        rl_order = (RelativeLayout) fl_personal.findViewById(R.id.rl_order);

    }

    private void initEvent() {
        rl_mywalet.setOnClickListener(this);
        rl_order.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
    	Intent intent ;
        switch (v.getId()) {
            case R.id.rl_mywalet:
                // The wallet row goes through StartActivityUtils, while the order row builds its
                // own Intent so it can add extras.
                StartActivityUtils.startActivity(getActivity(),
                        DriverWaletActivity.class);

                break;
            
            case R.id.rl_order:
	    	 intent = new Intent(getActivity(),
	    			 MyjourneyActivity.class);
	    	// MyjourneyActivity receives the orders address and its title as extras instead of
	    	// building them itself.
	    	intent.putExtra("url","https://app.example/index.php?s=/Api/Order/driver_select");
	    	intent.putExtra("title","我的订单");
			startActivity(intent);
	    	break;

            default:
                break;
        }
    }

}
