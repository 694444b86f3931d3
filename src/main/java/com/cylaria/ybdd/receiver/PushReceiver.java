/*
 * Turns push SDK broadcasts into on-screen alerts for the app. onReceive handles only one action
 * code: it acknowledges the message to PushManager, logs the raw payload and appends it to the
 * shared payloadData buffer, then parses the JSON into a PushData. getMsg switches on that
 * object's action string. Each known action shows a non-cancelable system-alert CustomDialog whose
 * text is the content with its outer characters removed, and some buttons open an activity. Any
 * other action is logged and shown as a Toast.
 */
package com.cylaria.ybdd.receiver;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.cylaria.ybdd.activities.MyjourneyActivity;
import com.cylaria.ybdd.activities.XianLuShengqingActivity;
import com.cylaria.ybdd.domain.PushData;
import com.cylaria.ybdd.view.CustomDialog;
import com.igexin.sdk.PushManager;

public class PushReceiver extends BroadcastReceiver
{

	/**
	 * Static, so it is shared by every receiver instance and grows by one newline-terminated line
	 * per payload for the life of the process.
	 */
	public static StringBuilder payloadData = new StringBuilder();

	@Override
	public void onReceive(final Context context, Intent intent)
	{
		Bundle bundle = intent.getExtras();

		// A missing "action" extra reads as 0, so it falls to default like every value other than
		// 10001.
		switch (bundle.getInt("action"))
		{
		case 10001:
			// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");

			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");

			// 第三方回执调用接口
			PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);

			if (payload != null)
			{
				// Decoded with the platform default charset, which is UTF-8 on Android.
				String data = new String(payload);

				Log.d("GetuiSdkDemo", "receiver payload : " + data);

				payloadData.append(data);
				payloadData.append("\n");
			}
			// A null payload stops here, after the receipt has been sent but before any parsing.
			if (payload == null)
			{
				break;
			}

			// The Java literal "\\\\" is two backslashes, so doubled backslashes collapse to one
			// before parsing. For example, text a\\nb becomes a\nb, which the JSON parser then
			// reads as a newline escape.
			PushData receiverData = JSONObject
					.parseObject(new String(payload).replace("\\\\", "\\"), PushData.class);

			getMsg(receiverData, context);
			break;
		default:
			break;
		}
	}

	/**
	 * Every branch for a known action builds a dialog and returns early. Only unmatched actions
	 * reach the log-and-toast code after the switch.
	 */
	private void getMsg(PushData receiverData, final Context context)
	{
		// 根据标识action来做相应的操作
		switch (receiverData.getAction())
		{
		case "driverMsg":
			CustomDialog.Builder driverMsgBuilder = new CustomDialog.Builder(context);
			driverMsgBuilder.setTitle("提示");
			// Drops the first and last character, for example "\"Order taken\"" becomes Order
			// taken. Content needs at least two characters, or substring throws
			// StringIndexOutOfBoundsException.
			driverMsgBuilder.setMessage(receiverData.getContent().substring(1,
					receiverData.getContent().length() - 1));
			driverMsgBuilder.setPositiveButton("我知道了", new DialogInterface.OnClickListener()
			{
				
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			});
			Dialog msgDialog = driverMsgBuilder.create();
			// The receiver's context has no activity window, so the dialog is raised as a system
			// alert window. This requires the overlay permission.
			msgDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			// The back key cannot close it, so only a button press dismisses it.
			msgDialog.setCancelable(false);
			msgDialog.show();

			return;
		case "driver_is_connected":
			CustomDialog.Builder driverGetOrder = new CustomDialog.Builder(context);
			driverGetOrder.setTitle("提示");
			driverGetOrder.setMessage(receiverData.getContent().substring(1,
					receiverData.getContent().length() - 1));
			driverGetOrder.setPositiveButton("我知道啦", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			});
			Dialog show_driverGetOrder = driverGetOrder.create();
			show_driverGetOrder.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			show_driverGetOrder.setCancelable(false);
			show_driverGetOrder.show();
			return;
		// 路线有效期
		case "route_validity_renew":
			CustomDialog.Builder routeXuFei = new CustomDialog.Builder(context);
			routeXuFei.setTitle("提示");
			routeXuFei.setMessage(receiverData.getContent().substring(1,
					receiverData.getContent().length() - 1));
			routeXuFei.setPositiveButton("现在去续费",
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							
							// FLAG_ACTIVITY_NEW_TASK is required because startActivity is called
							// from a non-activity context.
							Intent intent=new Intent(context,XianLuShengqingActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
							dialog.dismiss();
						}
					});
			routeXuFei.setNegativeButton("取消",
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					});
			Dialog show_routeXuFei = routeXuFei.create();
			show_routeXuFei.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			show_routeXuFei.setCancelable(false);
			show_routeXuFei.show();

			return;

		// The dialog is the same as for route_validity_renew, but there is no negative button, so
		// the only way out is to renew.
		case "route_validity_expire":
			CustomDialog.Builder routeXuFeiNow = new CustomDialog.Builder(context);
			routeXuFeiNow.setTitle("提示");
			routeXuFeiNow.setMessage(receiverData.getContent().substring(1,
					receiverData.getContent().length() - 1));
			routeXuFeiNow.setPositiveButton("现在去续费",
					new DialogInterface.OnClickListener()
					{

						public void onClick(DialogInterface dialog, int which)
						{	
							Intent intent=new Intent(context,XianLuShengqingActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
							dialog.dismiss();
						}
					});

			Dialog show_routeXuFeiNow = routeXuFeiNow.create();
			show_routeXuFeiNow.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			show_routeXuFeiNow.setCancelable(false);
			show_routeXuFeiNow.show();
			return;
		

		case "customer_cancel_order":
			CustomDialog.Builder userCancle = new CustomDialog.Builder(context);
			userCancle.setTitle("提示");
			userCancle.setMessage(receiverData.getContent().substring(1,
					receiverData.getContent().length() - 1));
			userCancle.setPositiveButton("我知道了",
					new DialogInterface.OnClickListener()
					{

						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					});

			Dialog show_userCancle = userCancle.create();
			show_userCancle.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			show_userCancle.setCancelable(false);
			show_userCancle.show();
			return;

		case "order_pay_task":
			CustomDialog.Builder payTask = new CustomDialog.Builder(context);
			payTask.setTitle("提示");
			payTask.setMessage(receiverData.getContent().substring(1,
					receiverData.getContent().length() - 1));
			payTask.setPositiveButton("现在去支付",
					new DialogInterface.OnClickListener()
					{

						public void onClick(DialogInterface dialog, int which)
						{
							// Opens the journey screen with the order list URL and page title
							// passed as extras.
							Intent intent1 = new Intent(context, MyjourneyActivity.class);
							intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent1.putExtra("url",
									"https://api.app.example/index.php?s=/Api/Order/client_select");
							intent1.putExtra("title", "我的行程");
							context.startActivity(intent1);
							dialog.dismiss();
						}
					});
			payTask.setNegativeButton("待会儿去支付", new DialogInterface.OnClickListener()
			{

				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			});
			Dialog show_payTask = payTask.create();
			show_payTask.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			show_payTask.setCancelable(false);
			show_payTask.show();
			return;
		default:
			break;
		}

		// An unknown action shows the raw content, including the outer characters that the dialogs
		// strip.
		Log.e("ZYN", receiverData.getAction() + ":" + receiverData.getContent());
		Toast.makeText(context, receiverData.getContent(), Toast.LENGTH_LONG).show();

	}
}
