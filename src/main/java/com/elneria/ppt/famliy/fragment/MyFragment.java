/*
 * Shows the "My" tab: a header that reflects whether a user is logged in, plus menu rows that open
 * other screens. onLoadContentView wires every row to this fragment as click listener and caches
 * the header views, then doWithLogin fills the header; onResume runs doWithLogin again so the
 * header follows login changes made on other screens. onClick dispatches on the tapped view's id,
 * and some rows send a logged-out user to LoginActivity instead. The customer-service row opens a
 * confirm dialog that can place a phone call.
 */
package com.elneria.ppt.famliy.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.libs.bean.LoginUserModle;
import com.app.libs.bean.UserModle;
import com.app.libs.comm.MainTabBaseFragment;
import com.app.libs.wedgets.dialogbuilder.DialogBuilder;
import com.app.libs.wedgets.dialogbuilder.Gravity;
import com.app.libs.wedgets.dialogbuilder.MasterDialog;
import com.app.libs.wedgets.dialogbuilder.OnItemClickListener;
import com.app.libs.wedgets.dialogbuilder.dialog.AlertMasterDialog;
import com.elneria.ppt.famliy.PPTGApplication;
import com.elneria.ppt.famliy.R;
import com.elneria.ppt.famliy.activity.AboutActivity;
import com.elneria.ppt.famliy.activity.LoginActivity;
import com.elneria.ppt.famliy.activity.ManagerAddressActivity;
import com.elneria.ppt.famliy.activity.ModifyPasswordActivity;
import com.elneria.ppt.famliy.activity.MyOwnGifts;
import com.elneria.ppt.famliy.activity.OpenVipInfoActivity;
import com.elneria.ppt.famliy.activity.SettingsActivity;
import com.elneria.ppt.famliy.activity.WebPageActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Header views are cached as fields because doWithLogin updates them on every resume, not just
 * once at layout time.
 */
public class MyFragment extends MainTabBaseFragment implements View.OnClickListener {
	private View layoutLogin;
	private ImageView iv_avatar;
	private TextView tvPhone, tvTagLogin, tv_name;

	/**
	 * Stores the tab position under "index" in the arguments bundle, which the framework keeps
	 * when it recreates the fragment through its no-arg constructor.
	 */
	@SuppressLint("ValidFragment")
	public static MyFragment newInstance(int index) {
		MyFragment fragment = new MyFragment();
		Bundle args = new Bundle();
		args.putInt("index", index);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void onPreInitFragment() {

	}

	@Override
	protected int onPreLoadContentView() {
		return R.layout.fragment_my;
	}

	@Override
	protected void onLoadContentView(View v) {
		// Every row shares this fragment as listener and onClick tells them apart by view id, so a
		// new row needs both a listener here and a matching case in onClick.
		v.findViewById(R.id.view_open_vip_child).setOnClickListener(this); // 开通VIP
		v.findViewById(R.id.view_about_ppt).setOnClickListener(this); // 关于我们
		v.findViewById(R.id.view_setting).setOnClickListener(this); // 设置
		v.findViewById(R.id.view_csp).setOnClickListener(this); // 客服
		v.findViewById(R.id.view_manager_addr).setOnClickListener(this); // 收货地址
		v.findViewById(R.id.view_ppt_area).setOnClickListener(this); // 足迹
		v.findViewById(R.id.view_faq).setOnClickListener(this); // 帮助
		v.findViewById(R.id.view_my_sugar).setOnClickListener(this); // 我的礼包
		v.findViewById(R.id.view_modify_password).setOnClickListener(this); // 修改密码

		iv_avatar = (ImageView) v.findViewById(R.id.iv_avatar);
		// The avatar shares the login case with the welcome text, so tapping either opens the
		// login screen while logged out.
		iv_avatar.setOnClickListener(this);

		// layout of after login
		layoutLogin = v.findViewById(R.id.layout_login_info);
		tvTagLogin = (TextView) v.findViewById(R.id.tag_login_welcome);
		tvPhone = (TextView) v.findViewById(R.id.tv_phone_num);
		tv_name = (TextView) v.findViewById(R.id.tv_name);

		// Must run after the view lookups above, since doWithLogin writes into those fields.
		doWithLogin();
	}

	private void doWithLogin() {
		// When logged in, the user block is shown and the welcome text stops reacting; when logged
		// out, the block is hidden and the welcome text becomes a login button.
		final boolean isLogin = PPTGApplication.getInstance().isLogin();
		if (isLogin) {
			layoutLogin.setVisibility(View.VISIBLE);
			tvTagLogin.setText("欢迎您!");
			tvTagLogin.setOnClickListener(null);

			LoginUserModle loginUserModle = PPTGApplication.getInstance().getLoginUserModle();
			// If the user model is null, phone and name keep whatever text they had and the avatar
			// URL stays null, so the loader shows the showImageForEmptyUri placeholder.
			final UserModle modle = loginUserModle.getUserModle();
			if (modle != null) {
				tvPhone.setText(modle.getPhoneNumber());
				tv_name.setText(modle.getNickName());
			}

			ImageLoader imageLoader = ImageLoader.getInstance();
			// The same placeholder drawable covers loading, empty URL and failure; images are
			// cached in memory and on disk and drawn through RoundedBitmapDisplayer.
			DisplayImageOptions imgLoaderOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.img_my_user).showImageForEmptyUri(R.drawable.img_my_user)
					.showImageOnFail(R.drawable.img_my_user).cacheInMemory(true).cacheOnDisk(true)
					.displayer(new RoundedBitmapDisplayer(66)).build();
			String url = modle != null ? modle.getHeadPortraitUrl() : null;
			if (url != null && !url.contains("http://") && !url.contains("https://")) {
				url = "http://shop.example:81" + url;
			}
			imageLoader.displayImage(url, iv_avatar, imgLoaderOptions);

		} else {
			tvTagLogin.setText("未登录");
			layoutLogin.setVisibility(View.GONE);
			tvTagLogin.setOnClickListener(this);
		}
	}

	@Override
	protected void onPostLoadContentView(View view, Bundle savedInstanceState) {

	}

	@Override
	public void onHostTabChanged(int curIndex) {

	}

	@Override
	public void onHostPageScrollStateChanged(int state) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_avatar:
		case R.id.tag_login_welcome: // 登录
			// This branch reads the static isLogin field rather than getInstance().isLogin(); when
			// logged in, the tap does nothing.
			if (!PPTGApplication.isLogin) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.view_open_vip_child: // 开通VIP
			// VIP and address management both need a login; without one, the login screen opens
			// instead of the target.
			if (PPTGApplication.getInstance().isLogin()) {
				Intent intent = new Intent(getActivity(), OpenVipInfoActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.view_csp: // 客服
			doCallPhone();
			break;
		case R.id.view_faq:
			// Help and footprint are fixed web pages opened in WebPageActivity with the given
			// title.
			loadNextActivity(WebPageActivity.class, "常见问题", "http://shop.example:5000/koala/website/h5/mySelf/Help.html");
			break;
		case R.id.view_manager_addr: // 管理收货地址
			if (PPTGApplication.getInstance().isLogin()) {
				loadNext(ManagerAddressActivity.class);
			} else {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.view_ppt_area:
			loadNextActivity(WebPageActivity.class, "足迹", "http://shop.example:5000/koala/website/h5/mySelf/footprint.html");
			break;
		case R.id.view_setting:
			Intent intentSettings = new Intent(getActivity(), SettingsActivity.class);
			// Settings is started for a result with request code 0; the other screens use plain
			// startActivity.
			startActivityForResult(intentSettings, 0);
			break;
		case R.id.view_modify_password:
			Intent intentModifyPassword = new Intent(getActivity(), ModifyPasswordActivity.class);
			startActivity(intentModifyPassword);
			break;
		case R.id.view_about_ppt:
			Intent intentAbout = new Intent(getActivity(), AboutActivity.class);
			startActivity(intentAbout);
			break;
		case R.id.view_my_sugar:
			// The gifts screen opens with no login check, unlike the VIP and address rows.
			loadNext(MyOwnGifts.class);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Running this on each resume makes the header update after returning from LoginActivity
		// or SettingsActivity.
		doWithLogin();
	}

	/**
	 * 拨打电话
	 * */
	private void doCallPhone() {
		DialogBuilder builder = new DialogBuilder(getActivity()).setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(MasterDialog dialog, View view, int position) {
				// Position 1 is taken as the call choice and dials at once with ACTION_CALL, which
				// Android allows only with the CALL_PHONE permission; any other position just
				// closes the dialog.
				if (position == 1) {
					Intent intent = new Intent(Intent.ACTION_CALL);
					Uri data = Uri.parse("tel:4000000000");
					intent.setData(data);
					MyFragment.this.startActivity(intent);
				}
				// The dialog is cancelled after either choice.
				dialog.cancel();
			}
		}).setAnimation(R.anim.da_fade_in_center, R.anim.da_fade_out_center).setGravity(Gravity.CENTER);

		AlertMasterDialog dialog = new AlertMasterDialog(builder);
		dialog.setTitle("温馨提示");
		dialog.setButton1("取消");
		dialog.setButton2("呼叫");
		dialog.setContent("您要呼叫客服电话400-000-0000吗?");
		dialog.show();
	}
}
