/*
 * Shows the signed-in user's NIM friends in a list with a count footer, lets the user filter the
 * list by exact name, and opens a one-to-one chat when a row is tapped. onActivityCreated first
 * binds the search views from the host activity, then the list and footer, and only then asks the
 * SDK for friend accounts and fetches their profiles. The async callback copies each profile into
 * a senderinfo list that the search listener and the adapter share. It also creates the adapter
 * and sets the count. Until that callback succeeds, the search button only reports that there is
 * no data.
 */
package com.fenlevan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlevan.bean.senderinfo;
import com.fenlevan.imactivityutil.SessionHelper;
import com.example.fenlevan.R;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.contact.ContactsCustomization;
import com.netease.nim.uikit.contact.core.model.ContactDataAdapter;
import com.netease.nim.uikit.contact.core.model.ContactGroupStrategy;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录好友列表界面
 */
public class ContactsFragment extends TFragment {
    /**
     * Lives in the footer row inflated in findViews, not in the fragment layout, so it can be set
     * only after the footer exists.
     */
    private TextView countText;// 好友数量
    private ContactsCustomization customization;
    private ContactDataAdapter adapter;
    /**
     * Full friend list built by the fetch callback; search results are new lists taken from it,
     * and the unfiltered view comes back by handing this list to the adapter again.
     */
    private ArrayList<senderinfo> nimUserInfo;//用户实体类
    private EditText et_search_myfriend;//搜索框
    private TextView tv_search_myfriend;//搜索按钮
    private ListView listView;//好友列表
    private View loadingFrame;
    /**
     * Stays null until the profile fetch succeeds; the search listener uses that null to tell that
     * nothing has loaded yet.
     */
    private userinfoAdapter friendAdapter;//自定义好友列表显示adapter
    public void setContactsCustomization(ContactsCustomization customization) {
        this.customization = customization;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nim_contacts, container, false);
        return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: findViews must set listView and countText before initadapterdatas runs,
        // because its callback writes to both.
        initView();//声明View的显示
        findViews();//加载视图
        initadapterdatas();//初始化adapter中的数据
    }
    private void initView() {
        // Looked up on the activity rather than on this fragment's view, so these ids must exist
        // in the hosting activity's layout.
        et_search_myfriend = (EditText) getActivity().findViewById(R.id.et_search_myfriend);
        tv_search_myfriend = (TextView) getActivity().findViewById(R.id.tv_search_myfriend);
        tv_search_myfriend.setOnClickListener(mSearchClickListener);
    }
    /**
     * 根据好友名称搜索好友
     */
    private View.OnClickListener mSearchClickListener = new View.OnClickListener() {
        // Holds the last search result between clicks and is reset to null at the start of each
        // click.
        private ArrayList<senderinfo> newNimUserInfo;
        @Override
        public void onClick(View view) {
            if (newNimUserInfo!=null){
                newNimUserInfo=null;
            }
            if (friendAdapter!=null){//好友列表取到之后才有适配器
                // With empty input the loop is skipped and the adapter gets the full list back,
                // which clears any earlier filter.
                if (et_search_myfriend.length() != 0) {
                    for (int i=0;i<nimUserInfo.size();i++){
                        // The trimmed input is compared with equals, so matching is exact and
                        // case-sensitive: ' Amy ' finds a friend named Amy, but 'amy' or 'Am' do
                        // not.
                        String searchName = et_search_myfriend.getText().toString().trim();
                        if (searchName.equals(nimUserInfo.get(i).getName())){
                            // Only the first friend whose name matches is shown; the click returns
                            // right after, so later friends with the same name are not listed.
                            newNimUserInfo = new ArrayList<>();
                            newNimUserInfo.add(nimUserInfo.get(i));
                            Toast.makeText(getActivity(), "搜索完成！", Toast.LENGTH_SHORT).show();
                            friendAdapter.setData(newNimUserInfo);
                            return;
                        }
                    }
                    // Reached only when no name matched, so the list is cleared: setData(null)
                    // makes getCount return 0.
                    if (newNimUserInfo==null){
                        friendAdapter.setData(newNimUserInfo);
                        Toast.makeText(getActivity(), "输入有误，请返回后再试！", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                friendAdapter.setData(nimUserInfo);
            }else{
                Toast.makeText(getActivity(), "数据为空！", Toast.LENGTH_SHORT).show();
            }
        }
    };
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    /**
     * 初始化好友列表
     */
    private void initadapterdatas() {
        // A fresh list on each call, so the callback below fills an empty list.
        nimUserInfo=new ArrayList<>();
        // getFriendAccounts reads the SDK's friend accounts, and fetchUserInfo then loads their
        // profiles asynchronously.
        List<String> friends = NIMClient.getService(FriendService.class).getFriendAccounts();
        NIMClient.getService(UserService.class).fetchUserInfo(friends).setCallback(new RequestCallback<List<NimUserInfo>>() {
            @Override
            public void onSuccess(List<NimUserInfo> param) {
                for (int i = 0; i < param.size(); i++) {
                    senderinfo senderinfo = new senderinfo();
                    senderinfo.setAccount(param.get(i).getAccount());
                    senderinfo.setName(param.get(i).getName());
                    // Every row starts unchecked; this fragment hides the checkbox in getView and
                    // never reads the flag.
                    senderinfo.setChecked(false);
                    nimUserInfo.add(senderinfo);
                }
                // A new adapter is made on each successful fetch, and the count comes from the
                // same list: three profiles give 共有3位好友.
                friendAdapter=new userinfoAdapter();
                friendAdapter.setData(nimUserInfo);
                listView.setAdapter(friendAdapter);
                countText.setText("共有" + nimUserInfo.size() + "位好友");
            }
            @Override
            public void onFailed(int code) {
                // On failure or exception the adapter is never created, so the list stays empty
                // and search keeps reporting no data.
                Toast.makeText(getActivity(), "获取好友列表失败", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onException(Throwable exception) {
                Toast.makeText(getActivity(), "获取好友列表失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * 获取相应视图
     */
    private void findViews() {
        loadingFrame = findView(R.id.contact_loading_frame);
        // The count row is inflated on its own and added as a footer; passing false to
        // addFooterView makes it non-selectable, so taps on it do not reach
        // ContactItemClickListener.
        View view = View.inflate(getView().getContext(), R.layout.nim_contacts_count_item, null);
        view.setClickable(false);
        countText = (TextView) view.findViewById(R.id.contactCountText);
        listView = (ListView) findView(R.id.contact_list_view);
        listView.addFooterView(view, null, false);
        // Universal Image Loader pauses loading while the list scrolls and while it flings, and
        // resumes when scrolling stops.
        PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), true, true);
        listView.setOnScrollListener(listener);
        listView.setOnItemClickListener(new ContactItemClickListener());
    }
    /**
     * 自定义用户信息显示adapter
     */
    public class userinfoAdapter extends BaseAdapter {
        private ArrayList<senderinfo> myNimUserInfo;
        public void setData(ArrayList<senderinfo> nimUserInfo){
            // Keeps the list by reference, so the adapter shows whichever list it was last given,
            // full or filtered; null is allowed and counts as empty.
            this.myNimUserInfo=nimUserInfo;
            this.notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return myNimUserInfo == null ? 0 : myNimUserInfo.size();
        }
        @Override
        public Object getItem(int i) {
            return myNimUserInfo.get(i);
        }
        @Override
        public long  getItemId(int i) {
            // Uses the position as the id, so ids stay stable only while the data list is
            // unchanged.
            return i;
        }
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            senderinfo nimUserInfo = myNimUserInfo.get(i);
            contatctViewHolder holder;
            // Rows are recycled through a view holder kept in the tag; the checkbox is hidden
            // once, when the row is created.
            if (view == null) {
                holder = new contatctViewHolder();
                view = View.inflate(getActivity(), R.layout.contact_item, null);
                holder.head = (HeadImageView) view.findViewById(R.id.contacts_item_head);
                holder.name = (TextView) view.findViewById(R.id.contacts_item_name);
                holder.check = (CheckBox) view.findViewById(R.id.isSelect);
                holder.check.setVisibility(View.INVISIBLE);
                view.setTag(holder);
            } else {
                holder = (contatctViewHolder) view.getTag();
            }
            // Avatar and name are rebound on every call because a recycled row may still show
            // another friend.
            holder.head.loadBuddyAvatar(nimUserInfo.getAccount());
            holder.name.setText(nimUserInfo.getName());
            return view;
        }
    }

    private static final class ContactsGroupStrategy extends ContactGroupStrategy {
        public ContactsGroupStrategy() {
            add("?", -1, "");
            addABC(0);
        }
    }

    private final class ContactItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes the adapter's current list, so during a search it points into the
            // filtered result, and the chat opens with that friend's account.
            SessionHelper.startP2PSession(getActivity(), friendAdapter.myNimUserInfo.get(position).getAccount());
        }
    }
    private class contatctViewHolder {
        protected RelativeLayout headLayout;
        protected HeadImageView head;
        protected TextView name;
        protected CheckBox check;
        protected TextView desc;
    }
}
