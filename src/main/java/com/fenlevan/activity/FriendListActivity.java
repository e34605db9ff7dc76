/*
 * Shows the contact list under a custom header. It hides the action bar and wires the back text to
 * `finish` and the `rl_friend` row to open `SystemMessageActivity`. It then places a
 * `ContactsFragment` into the `contact_fragment` container.
 */
package com.fenlevan.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlevan.fragment.ContactsFragment;
import com.fenlevan.imactivityutil.SystemMessageActivity;
import com.example.fenlevan.R;
import com.netease.nim.uikit.common.activity.TActionBarActivity;

public class FriendListActivity extends TActionBarActivity {

	private ContactsFragment fragment;
	private Context con;
	private TextView tvBack;
	private RelativeLayout rl_friend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frienglist);
		con = this;
		getActionBar().hide();
		findViews();
		onInit();
	}

	/**
	 * Binds both header controls and their click handlers.
	 */
	private void findViews() {
		rl_friend = (RelativeLayout) findViewById(R.id.rl_friend);
		tvBack = (TextView) findViewById(R.id.tv_back);
		tvBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		rl_friend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SystemMessageActivity.start(FriendListActivity.this);
			}
		});
		
		
	}

	protected void onInit() {
		addContactFragment();
	}

	private void addContactFragment() {
		fragment = new ContactsFragment();
		fragment.setContainerId(R.id.contact_fragment);
		// Keeps the reference that `addFragment` returns, cast back to `ContactsFragment`, in
		// place of the locally built one.
		fragment = (ContactsFragment) addFragment(fragment);
	}

}
