/*
 * Main screen of the app: onCreate sets the layout and init then offers to install an already
 * downloaded update package, binds the three-tab bar, builds a non-swipeable pager over three
 * fragments, stores the push client JSON and starts a background auto-login. Tab clicks move the
 * pager, and the page-change listener restyles the tabs, records the index in static fields and
 * routes through setCurrentFragment, which triggers each fragment's data loading. Several public
 * static fields (indicator views, fragment list, tab bar height, indices) are reachable by other
 * classes and always refer to the latest instance that ran init. Back presses go to the current
 * fragment.
 */
package com.mivadex.longtiku.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivadex.longtiku.R;
import com.mivadex.longtiku.application.SCApplication;
import com.mivadex.longtiku.bean.UserBean;
import com.mivadex.longtiku.fragment.BaseFragment;
import com.mivadex.longtiku.fragment.DiscoveryFragment;
import com.mivadex.longtiku.fragment.DownloadFragment;
import com.mivadex.longtiku.fragment.MainType1Fragment;
import com.mivadex.longtiku.net.FileDownloader;
import com.mivadex.longtiku.net.PostResquest;
import com.mivadex.longtiku.net.URL;
import com.mivadex.longtiku.util.AppUpgrade;
import com.mivadex.longtiku.util.Config;
import com.mivadex.longtiku.util.DialogUtil;
import com.mivadex.longtiku.util.ITask;
import com.mivadex.longtiku.util.MD5Util;
import com.mivadex.longtiku.util.ParserJson;
import com.mivadex.longtiku.util.SharedUtil;
import com.mivadex.longtiku.util.TaskManagerFactory;
import com.mivadex.longtiku.util.ToolsUtil;
import com.mivadex.longtiku.view.JazzyViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description 代码描述：主界面
 */
@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity implements OnClickListener {
    private static final String TAG = MainActivity.class.getName();

    /**
     * Assigned in onCreate before init, and used both as the Context for SharedUtil reads and
     * writes and as the owner of the update dialog.
     */
    private Activity mContext;

    private LinearLayout llayout_all, llayout_ebook,
            llayout_sc;

    private TextView mTvSCEBook, mTvMyEBook, mTvMySC;

    private ImageView mImgAll, mImgEbook, mImgSc;

    /**
     * Bound in initTab; static so other classes can reach the tab indicator images without a
     * reference to the activity, always holding the views of the most recently initialised
     * instance.
     */
    public static ImageView ebookRoint;

    public static ImageView tkPoint;

    public static ImageView scPoint;

    /**
     * Last selected page, written in onPageSelected together with currentIndex; both start at 0,
     * which matches the default page set in initViews.
     */
    public static int vpIndex = 0;

    private JazzyViewPager mViewPager;

    private MyPagerAdapter mPagerAdapter;

    private MainType1Fragment mainType1Fragment;

    private DownloadFragment downloadFragment;


    private DiscoveryFragment userFragment;

    /**
     * Rebuilt on every initViews; index 0 is the main fragment, 1 the download fragment and 2 the
     * discovery fragment, matching the page numbers used in onClick and onPageSelected.
     */
    public static ArrayList<BaseFragment> mListFragment;

    public static int currentIndex = 0;

    /**
     * Measured height of the tab bar, filled on the first pre-draw pass; it reads 0 until the
     * layout has been drawn once.
     */
    public static int height;

    /**
     * Receives back presses; stays null until initViews calls setCurrentFragment.
     */
    private BaseFragment currentFragment;
    /**
     * Kept in a field so the "later" button's listener can dismiss the same dialog.
     */
    private Dialog alert;
    /**
     * Created only when the user accepts the install, so onDestroy must check it for null before
     * cleaning it.
     */
    private AppUpgrade mAppUpgrade;

    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mContext = this;
        // The layout must be set before init, because initTab and initViews look up views by id.
        setContentView(R.layout.activity_main_layout);

        init();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     *
     * @description 函数描述：初始化
     */
    private void init() {

        mContext = this;

        // Reads only stored preferences and a file, so it does not depend on the tab views being
        // bound first.
        checkNewVersion();

        // initTab must run before initViews, which highlights the default tab through mImgAll and
        // mTvSCEBook, fields that initTab binds.
        initTab();
        initViews();


        // 绑定百度云推送
        bindBaidu();

        // 自动登录
        autoLogin();
    }


    /**
     *
     * @description 函数描述：绑定百度推送
     */
    private void bindBaidu() {
        // Stored push ids may be missing; they are replaced by empty strings below so the JSON
        // always carries both keys.
        String userid = SharedUtil.getPushUserId(mContext);
        String chanleid = SharedUtil.getPushChanleId(mContext);

        if (userid == null) {
            userid = "";
        }

        if (chanleid == null) {
            chanleid = "";
        }

        // Built by concatenation, e.g. userid "abc" and a null channel id give
        // {"appleToken":"","baiduUserID":"abc","baiduChannelID":""}; autoLogin later sends this
        // stored value as the pushClient parameter.
        String pushClient = "{\"appleToken\":\"\",\"baiduUserID\":\"" + userid
                + "\",\"baiduChannelID\":\"" + chanleid + "\"}";
        SharedUtil.setPushClient(mContext, pushClient);
        Log.e(TAG, "百度云推送Id:"+userid);
    }

    /**
     *
     * @description 函数描述：检查是否有更新包
     */
    private void checkNewVersion() {
        // Only app state "2" leads to the install offer; any other state is reset to "0".
        if (SharedUtil.getAppState(mContext).equals("2")) {

            File apkFile = new File(
                    FileDownloader.mLocalDataPath(mContext) + "lfina.apk");

            if (apkFile != null && apkFile.exists()) {
                // Versions are compared by deleting the dots and parsing the digits as an int,
                // e.g. installed "1.2.3" becomes 123 and stored "1.3.0" becomes 130, so 123 < 130
                // offers the install; a name containing non-digit characters makes parseInt throw.
                int vernow=Integer.parseInt(ToolsUtil.getVersionName(mContext).replace(".", ""));
                int version_code=Integer.parseInt(SharedUtil.getNewVersionCode(mContext).replace(".", ""));
                String Md5 = SharedUtil.getFileMd5(mContext);
                // The file's MD5 must match the stored hash, so a file whose contents differ from
                // what was recorded is never offered.
                boolean md5 = MD5Util.checkMd5FromFile(apkFile, Md5);
                if (md5&& vernow<version_code) {

                    String change_list = SharedUtil.getNewVersionInfo(mContext);

                    alert = DialogUtil
                            .showAlert(
                                    mContext,
                                    "更新包已准备就绪，是否现在升级？",
                                    change_list, "立即安装", "下回再说",
                                    new OnClickListener() {

                                        @Override
                                        public void onClick(View v) {

                                            // The upgrade helper is built with a Handler on the
                                            // main thread and kept in mAppUpgrade so onDestroy can
                                            // release it.
                                            mAppUpgrade = AppUpgrade.getInstance(mContext, new Handler());
                                            mAppUpgrade.installNewPackage();

                                        }
                                    }, new OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            // Only dismisses; the stored app state is left at "2",
                                            // so the same check runs again on the next launch.
                                            alert.dismiss();
                                        }
                                    });
                }
            }
        }else{
            SharedUtil.setAppState(mContext, "0");
        }

    }

    /**
     *
     * @description 函数描述：初始化Tab
     */
    private void initTab() {
        // 绑定控件
        llayout_all = findViewById(R.id.main_llayout_all);
        llayout_ebook = findViewById(R.id.main_llayout_ebook);
        llayout_sc = findViewById(R.id.main_llayout_sc);
        mTvSCEBook = findViewById(R.id.main_tv_sc_ebook);
        mTvMyEBook = findViewById(R.id.main_tv_my_ebook);
        mTvMySC = findViewById(R.id.main_tv_my_sc);

        mImgAll = findViewById(R.id.main_img_all);
        mImgEbook = findViewById(R.id.main_img_ebook);
        mImgSc = findViewById(R.id.main_img_sc);

        // The three indicator images go into the static fields so other classes can show or hide
        // them.
        ebookRoint = findViewById(R.id.ebook_point);
        tkPoint = findViewById(R.id.tk_point);
        scPoint = findViewById(R.id.sc_point);

        // 绑定点击事件
        llayout_all.setOnClickListener(this);
        llayout_ebook.setOnClickListener(this);
        llayout_sc.setOnClickListener(this);

    }

    /**
     *
     * @description 函数描述：初始化ViewPager和3个Fragment
     */
    private void initViews() {

        final RelativeLayout main_tabs = (RelativeLayout) findViewById(R.id.main_tabs);
        ViewTreeObserver vto = main_tabs.getViewTreeObserver();
        // The listener stays registered for every frame, so hasMeasured makes sure the height is
        // read only on the first pass.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            boolean hasMeasured = false;

            @Override
            public boolean onPreDraw() {
                if (!hasMeasured) {
                    height = main_tabs.getMeasuredHeight();
                    hasMeasured = true;
                }
                // Returning true lets the frame go on drawing.
                return true;
            }
        });

        // 绑定控件
        mViewPager = findViewById(R.id.main_viewpager);

        // 是否禁止左右滑动
        mViewPager.setPagingEnabled(false);
        // 实例化ArrayList
        mListFragment = new ArrayList<>();

        //实例化
        mainType1Fragment = new MainType1Fragment();
        downloadFragment = new DownloadFragment();
        userFragment = new DiscoveryFragment();

        // The insertion order fixes the page order that onClick and onPageSelected assume.
        mListFragment.add(mainType1Fragment);
        mListFragment.add(downloadFragment);
        mListFragment.add(userFragment);

        mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(),
                mListFragment);

        // 设置适配器
        mViewPager.setAdapter(mPagerAdapter);
        // 设置默认选项卡
        mImgAll.setBackgroundResource(R.drawable.ic_scebook);
        // The page listener is attached only after setCurrentItem(0), so the first tab's styling
        // and the current fragment are set here directly instead of by onPageSelected.
        mTvSCEBook.setTextColor(Color.RED);

        mViewPager.setCurrentItem(0);
        // 设置页面切换事件的监听
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

        // Makes the main fragment current and calls its initdata synchronously.
        setCurrentFragment(mainType1Fragment);
    }


    protected void onPause() {
        super.onPause();

    }

    protected void onStop() {
        super.onStop();
    }

    protected void onDestroy() {
        // Releases the upgrade helper only if the user chose to install during this activity's
        // life.
        if (mAppUpgrade != null) {
            mAppUpgrade.clean();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back handling is left entirely to the current fragment; super.onBackPressed is not
        // called here.
        currentFragment.onFragmentBackPressed();
    }

    //设置当前tab
    public void setCurrentTab(int index) {
        // When the index differs from the current page, this fires onPageSelected, which restyles
        // the tabs and updates the current fragment.
        mViewPager.setCurrentItem(index);
    }

    /**
     * The download fragment's initdata is posted to the pager's message queue, so it runs on a
     * later turn of the main loop, after the current selection has been handled; the main fragment
     * loads synchronously, and every other selection calls its LogHeight instead. E.g. selecting
     * page 1 posts the download load and calls mainType1Fragment.LogHeight.
     */
    public void setCurrentFragment(BaseFragment fragment) {
        currentFragment = fragment;
        // Identity comparison works because getItem returns the same instances that initViews
        // created.
        if (fragment == downloadFragment) {
            mViewPager.post(new Runnable() {
                @Override
                public void run() {
                    downloadFragment.initdata();
                }
            });

        }
        if (fragment == mainType1Fragment) {
            mainType1Fragment.initdata();
        } else {
            mainType1Fragment.LogHeight();
        }
    }

    public BaseFragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public void onClick(View v) {
        // The ids map to pages 0, 1 and 2; any other view is ignored.
        switch (v.getId()) {

            case R.id.main_llayout_all:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.main_llayout_ebook:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.main_llayout_sc:
                mViewPager.setCurrentItem(2);
                break;
            default:
                break;
        }

    }

    //设置点击切换tab
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int index) {
            // vpIndex and currentIndex both end up holding the selected index.
            vpIndex = index;
            // 重置全部选项卡
            mImgAll.setImageResource(R.drawable.ic_scebook_null);
            mImgEbook.setImageResource(R.drawable.ic_myebook_null);
            mImgSc.setImageResource(R.drawable.ic_mysc_null);

            mTvMyEBook.setTextColor(Color.BLACK);
            mTvMySC.setTextColor(Color.BLACK);
            mTvSCEBook.setTextColor(Color.BLACK);

            switch (index) {
                case 0:
                    mTvSCEBook.setTextColor(Color.RED);
                    mImgAll.setImageResource(R.drawable.ic_scebook);
                    break;
                case 1:
                    mTvMyEBook.setTextColor(Color.RED);
                    mImgEbook.setImageResource(R.drawable.ic_myebook);
                    break;
                case 2:
                    mTvMySC.setTextColor(Color.RED);
                    mImgSc.setImageResource(R.drawable.ic_mysc);
                    break;
                default:
                    break;
            }

            currentIndex = index;

            // getItem returns the stored instance rather than a new one, which keeps the == checks
            // in setCurrentFragment valid.
            currentFragment = (BaseFragment) mPagerAdapter.getItem(index);
            setCurrentFragment(currentFragment);
        }

    }

    /**
     * 定义一个Adapter，这样就不需要每次都重新创建FragmentTransaction
     *
     *
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * A single transaction started in the constructor and shared by instantiateItem, which
         * shows fragments on it.
         */
        FragmentTransaction ft;
        /**
         * Shadows the outer static list but holds the same list object passed in from initViews.
         */
        public List<BaseFragment> mListFragment;

        @SuppressLint("CommitTransaction")
        public MyPagerAdapter(FragmentManager fm,ArrayList<BaseFragment> fragments) {

            super(fm);
            this.mListFragment = fragments;
            // 第一步，创建一个FragmentTransaction
            ft = fm.beginTransaction();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment for the position is already
            // registered with the FragmentManager.
            return mListFragment.get(position);
        }

        @Override
        public int getCount() {
            // Always 3 here, since initViews adds exactly three fragments.
            return mListFragment.size();
        }

        // 重写几个父类的方法
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 第二步，将该位置的Fragment隐藏
            ft.hide(mListFragment.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Shows the fragment on the shared transaction, registers it with mViewPager under its
            // position, then lets the superclass attach or add it through the FragmentManager.
            ft.show(mListFragment.get(position));
            mViewPager.setObjectForPosition(mListFragment.get(position), position);
            return super.instantiateItem(container, position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Keeps the default behaviour, which reports every page as unchanged so the pager
            // never recreates them.
            return super.getItemPosition(object);
        }

    }

    /**
     *
     * @description 函数描述：自动登录。位置或pushClient为空时，120*500ms循环判断，满足后自动登录
     */
    private void autoLogin() {
        String user_key = SharedUtil.getUserKey(mContext);
        // With no stored user key (null or empty) there is nothing to log in with, so auto-login
        // is skipped.
        if (user_key == null ||  "".equals(user_key)) {
            return;
        }
        Log.i(TAG, "自动登录");
        // Notifies any observers of the Config.newDownLoad URI before the login starts.
        mContext.getContentResolver().notifyChange(Config.newDownLoad, null);

        final String openType = SharedUtil.getOpenType(mContext);

        // A null open type skips the task; inside it, only the "-1" open type sends a request.
        if (openType != null) {
            TaskManagerFactory.createDataTaskManager().addTask(new ITask() {

                @Override
                public void onTaskNumChanged(int taskNum) {

                }

                @Override
                public void execute() {

                    String session = SharedUtil.getPosition(mContext);
                    String pushClient = SharedUtil.getPushClient(mContext);

                    // Polls up to 120 times at 500 ms, about 60 seconds in all, and stops early
                    // once both values exist; e.g. if the position appears after 3 seconds the
                    // loop ends after 6 rounds.
                    int n = 0;
                    while (session == null || pushClient == null) {
                        if (n == 120) {
                            break;
                        }
                        try {
                            Thread.sleep(500);
                            session = SharedUtil.getPosition(mContext);
                            pushClient = SharedUtil.getPushClient(mContext);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        n++;
                    }
                    // If either value is still null after the wait, nothing is sent.
                    if (session != null && pushClient != null) {
                        if (openType.equals("-1")) {
                            String account = SharedUtil.getUserName(mContext);
                            String password = SharedUtil
                                    .getUserPassword(mContext);
                            // The token is the MD5 of the fixed prefix, account, password and
                            // fixed suffix joined by underscores in this exact order; changing any
                            // piece or the order changes the token.
                            String md5 = "MobileUserLogin_"+ account+ "_"+ password+ "_SALT_PLACEHOLDER";
                            String token = MD5Util.md5To32(md5);

                            Map<String, String> params = new HashMap<String, String>();
                            params.put("account", account);
                            params.put("password", password);
                            params.put("position", session);
                            params.put("pushClient", pushClient);
                            params.put("loginFrom", "8");
                            // Sends the device model name from the platform's Build class.
                            params.put("mobileMode", Build.MODEL);
                            params.put("token", token);

                            // Volley delivers both callbacks on the main thread, so the SharedUtil
                            // writes below run there.
                            PostResquest request = new PostResquest(params,Method.POST,
                                    "http://api.example/TkMobileService/MobileUserLogin.ashx?",
                                    new Response.Listener<String>() {

                                        @Override
                                        public void onResponse(String response) {
                                            // The raw response is passed through URL.JSONTokener
                                            // before userselfParser turns it into a UserBean.
                                            String json = URL.JSONTokener(response);
                                            UserBean userBean = ParserJson
                                                    .userselfParser(json);
                                            try {
                                                // Only a run number of 1 stores the returned
                                                // identity; any other value leaves the saved login
                                                // data untouched, and a null bean or a failing store
                                                // is caught and printed.
                                                if (userBean.getRun_number() == 1) {
                                                    SharedUtil.setUserKey(
                                                            mContext,
                                                            userBean.getUser_key());
                                                    SharedUtil.setUserId(
                                                            mContext,
                                                            userBean.getUserId());
                                                    SharedUtil.setTkUserId(
                                                            mContext,
                                                            userBean.getTkUserid());
                                                    SharedUtil.setNickName(
                                                            mContext,
                                                            userBean.getNickName());
                                                    SharedUtil.setFriendId(
                                                            mContext,
                                                            userBean.getFriendId());
                                                    SharedUtil.setHeadPic(
                                                            mContext,
                                                            userBean.getHeadpic());
                                                    // The TkUserid is also written to a separate
                                                    // "user_info" preferences file under "user_id";
                                                    // commit writes synchronously.
                                                    SharedPreferences user_info = mContext
                                                            .getSharedPreferences(
                                                                    "user_info",
                                                                    Context.MODE_PRIVATE);
                                                    SharedPreferences.Editor editor = user_info
                                                            .edit();
                                                    editor.putString(
                                                            "user_id",
                                                            userBean.getTkUserid());
                                                    editor.commit();

                                                    Log.i(TAG, "自动登录完成UserId:"
                                                            + userBean
                                                            .getUserId()
                                                            + ",TkUserId:"
                                                            + userBean
                                                            .getTkUserid()
                                                            + ",NickName:"
                                                            + userBean
                                                            .getNickName()
                                                            + ",FriendId:"
                                                            + userBean
                                                            .getFriendId()
                                                            + ",HeadPic:"
                                                            + userBean
                                                            .getHeadpic());
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    }, new Response.ErrorListener() {

                                @Override
                                public void onErrorResponse(
                                        VolleyError error) {
                                    // A failure is only logged; the stored user key stays in
                                    // place, so the next launch tries again.
                                    Log.e(TAG, "自动登录失败");
                                }

                            });
                            // Queued on the application-wide request queue.
                            SCApplication.mQueue.add(request);

                        }
                    }
                }
            });
        }
    }
}
