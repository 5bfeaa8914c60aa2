/*
 * Runs the purchase screen for one question bank. It reads the BookBean from the launching intent
 * and makes sure a user key exists, sending the user to LoginActivity first if it does not. It
 * then offers the payment methods and asks the shop server to create an order. Tapping pay hands
 * that order to a web checkout page or to the WeChat Pay SDK, depending on the checked method.
 * Completion arrives either as a broadcast or as a content-observer notice that makes the screen
 * query the order state itself, and both paths end in update(). The order field is shared by every
 * path and must be filled by initOrder before paying.
 */
package com.mivadex.longtiku.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivadex.longtiku.R;
import com.mivadex.longtiku.adapter.PayAdapter;
import com.mivadex.longtiku.application.SCApplication;
import com.mivadex.longtiku.bean.BookBean;
import com.mivadex.longtiku.bean.OffLineTikuBean;
import com.mivadex.longtiku.bean.OrderBean;
import com.mivadex.longtiku.bean.PayBean;
import com.mivadex.longtiku.db.DownloadTikuHelper;
import com.mivadex.longtiku.net.PostResquest;
import com.mivadex.longtiku.net.URL;
import com.mivadex.longtiku.util.Config;
import com.mivadex.longtiku.util.DialogUtil;
import com.mivadex.longtiku.util.ITask;
import com.mivadex.longtiku.util.ParserJson;
import com.mivadex.longtiku.util.SharedUtil;
import com.mivadex.longtiku.util.TaskManagerFactory;
import com.mivadex.longtiku.util.ToolsUtil;
import com.mivadex.longtiku.view.MyProgressDialog;
import com.mivadex.longtiku.wxapi.Util;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PayActivity extends Activity implements View.OnClickListener {

    /**
     * 登录
     */
    private static final int REQUEST_LOGIN = 38;

    private ListView payListView;
    /**
     * Payment methods shown in the list. The adapter gets this same list, so the checked flag on
     * an entry is what onClick later reads back.
     */
    private ArrayList<PayBean> payList = new ArrayList<PayBean>();
    private Button pay;
    private PayAdapter adapter;
    String bookid = null;
    RelativeLayout pay_top_view = null;
    TextView top_title = null;
    BookBean bean = null;
    // 支付参数
    private OrderBean order;
    /**
     * True only when onCreate had to start LoginActivity. onActivityResult checks it so that other
     * results never trigger the purchase check.
     */
    private boolean islogin = false;
    private Activity mContext;
    private TextView payTitle; // 支付TITLE

    private LinearLayout ll_user_pay; // 应付金额
    private TextView tv_user_shouldpay; // 应付金额
    boolean isFromInfo; // 是否是信息展示页面过来

    /**
     * Registered in onCreate and unregistered in onDestroy. Its broadcast is one of the two routes
     * into update().
     */
    private PayReceiver payReceiver;
    // wxpay
    PayReq req;
    IWXAPI msgApi = null;
    private MyProgressDialog pd;

    // 微信支付结果未知时的监听
    private WxPayUnknownObserver mNewWxPayUnknownObserver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the required extras and builds the title bar and list, then branches. Without a
        // stored user key it starts login and leaves order creation to onActivityResult; otherwise
        // it creates the order at once. The receiver and the unknown-result observer are
        // registered on both branches.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paylayout);
        mContext = PayActivity.this;
        pd = new MyProgressDialog(mContext);
        // getExtras() returns null when the intent has no extras, so callers must always supply
        // the bean extra and normally frominfo too.
        Bundle bundle = getIntent().getExtras();  //bundle数据用于在activity间进行传输
        bean = (BookBean) bundle.get("bean");
        if (bean != null) {
			// Any exception from getId is swallowed, which leaves bookid null.
			try {
				bookid = bean.getId();
			} catch (Exception e) {

			}
        }
        // getBoolean falls back to false when frominfo is absent.
        isFromInfo = bundle.getBoolean("frominfo");

        // 顶部bar布局
        pay_top_view = (RelativeLayout) findViewById(R.id.pay_top_view);
        pay_top_view.setVisibility(View.VISIBLE);
        top_title = (TextView) findViewById(R.id.top_title);
        top_title.setText(getResources().getString(R.string.pay_title));
        ImageView top_left = (ImageView) findViewById(R.id.top_left);
        top_left.setVisibility(View.VISIBLE);
        top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭输入框
                InputMethodManager imm = (InputMethodManager) getSystemService(mContext.INPUT_METHOD_SERVICE);
                View focus = PayActivity.this.getCurrentFocus();
                if (focus != null) {
                    // Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
                    imm.hideSoftInputFromWindow(focus.getWindowToken(), 2);
                }
                finish();
            }
        });
        TextView top_right = (TextView) findViewById(R.id.top_right);
        top_right.setVisibility(View.GONE);

        payTitle = (TextView) findViewById(R.id.pay_title);
        // Requires the bean extra: the pay title comes from its name and later steps read its id.
        payTitle.setText(bean.getName()); // 支付TITLE
        payListView = (ListView) findViewById(R.id.pay_list);
        pay = (Button) findViewById(R.id.pay);
        pay.setOnClickListener(this);


        ll_user_pay = (LinearLayout) findViewById(R.id.ll_user_pay); // 应付款
        tv_user_shouldpay = (TextView) findViewById(R.id.tv_user_shouldpay);

        String userKey = SharedUtil.getTkUserId(this);
        // A null or empty user key means nobody is logged in yet.
        if (TextUtils.isEmpty(userKey)) {
            islogin = true;
            Intent intent = new Intent(mContext, LoginActivity.class);
            startActivityForResult(intent, REQUEST_LOGIN);
        } else {
            initData();
        }
        // 支付结果广播接收器注册
        payReceiver = new PayReceiver();
        IntentFilter filter = new IntentFilter();
        // Any broadcast with this action, whatever its extras, leads to update() as long as an
        // order exists.
        filter.addAction("com.shengcai.pay");
        mContext.registerReceiver(payReceiver, filter);

        // The null check keeps to one observer. It is registered with notifyForDescendants true,
        // so changes under child URIs of Config.wxPayUnknown fire it as well.
        if (mNewWxPayUnknownObserver == null) {
            mNewWxPayUnknownObserver = new WxPayUnknownObserver(new Handler());
            this.mContext.getContentResolver().registerContentObserver(Config.wxPayUnknown, true, mNewWxPayUnknownObserver);
        }

    }

    // 微信支付结果未知时查询订单
    class WxPayUnknownObserver extends ContentObserver {
        /**
         * Handler() binds to the looper of the calling thread; it is created in onCreate, so
         * callbacks arrive on the main thread.
         */
        public WxPayUnknownObserver(Handler handler) {
            super(handler);
        }

        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Every change notice starts a fresh order query, so several notices mean several
            // queries.
            checkWxBuy();
        }
    }

    private void checkWxBuy() {
        // Queries the WeChat Pay order-query endpoint for the current order and reports its state.
        // The XML reply is decoded into a map, and trade_state picks the branch: missing or empty
        // gives a sync-failure toast, SUCCESS toasts and calls update(), and any other state is
        // shown by its label. Toasts and dismissal go through payListView.post so they run on the
        // main thread.
        pd = pd.show(mContext, "正在返回商户...", true, null);
        TaskManagerFactory.createDataTaskManager().addTask(new ITask() {

            @Override
            public void onTaskNumChanged(int taskNum) {

            }

            @Override
            public void execute() {
                try {
                    String url = String.format("https://api.mch.weixin.qq.com/pay/orderquery");
                    // Needs a non-null order built by initOrder. Any exception in this task is
                    // only printed.
                    String entity = Util.genOrderQueryArgs(order);
                    Log.e("TAG", "查询购买订单" + order.getOrder_number());

                    byte[] buf = Util.httpPost(url, entity);

                    // Bytes are decoded with the platform default charset.
                    String content = new String(buf);

                    Map<String, String> xml = Util.decodeXml(content);
                    final String trade_state = xml.get("trade_state");
                    if (trade_state == null || "".equals(trade_state)) {
                        payListView.post(new Runnable() {
                            public void run() {
                                pd.dismiss();
                                DialogUtil.showToast(mContext, "网络异常,订单未同步。请重新登录同步购买记录，如有问题，联系客服");
                            }
                        });
                    } else if (trade_state.equals("SUCCESS")) {
                        payListView.post(new Runnable() {
                            public void run() {
                                pd.dismiss();
                                DialogUtil.showToast(mContext, "支付成功");
                            }
                        });
                        update();
                    } else {
                        // A state outside this chain leaves msg empty. For example, an unlisted
                        // state shows "订单状态：" with nothing after it.
                        String msg = "";
                        if (trade_state.equals("REFUND")) {
                            msg = "转入退款";
                        } else if (trade_state.equals("NOTPAY")) {
                            msg = "未支付";
                        } else if (trade_state.equals("CLOSED")) {
                            msg = "已关闭";
                        } else if (trade_state.equals("REVOKED")) {
                            msg = "已撤销";
                        } else if (trade_state.equals("USERPAYING")) {
                            msg = "用户支付中";
                        } else if (trade_state.equals("PAYERROR")) {
                            msg = "支付失败";
                        }

                        final String result = msg;
                        payListView.post(new Runnable() {
                            public void run() {
                                pd.dismiss();
                                DialogUtil.showToast(mContext, "订单状态：" + result);
                            }
                        });

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * 初始化支付方式并生成订单
     */
    private void initData() {
        // Adds a single Alipay entry, checks it, attaches the adapter and then creates the order.
        // The dialog opened here is closed by initOrder's callbacks.
        pd = pd.show(mContext, "正在生成订单，请稍后...", true, null);

        {
            PayBean zfbbean = new PayBean();
            zfbbean.setEnable(1);
            zfbbean.setOrder(1);
            zfbbean.setId(3);
            zfbbean.setName("支付宝支付");
            zfbbean.setWhere(2);
            zfbbean.setWhere_data(0);
            payList.add(zfbbean);

            // Checking index 0 makes it the default choice that onClick pays with.
            payList.get(0).setCheck(true);
            adapter = new PayAdapter(mContext, payList);
            payListView.setAdapter(adapter);
            initOrder();
        }

    }

    /**
     * 生成订单
     */
    private void initOrder() {
        // Posts bookId, userKey and payType 0 to the order handler and parses the reply into
        // order. run_number gives the outcome: 1 shows the amount due, 11 to 13 show the matching
        // error, and 14 stays silent. Any other value, or a null order, shows a generic failure.
        String url = "http://shop.example/app/EBookOrderHandle.ashx?";
        url += "method=BuyTK";
        Map<String, String> params = new HashMap<String, String>();
        params.put("bookId", bean.getId());
        String user_key = SharedUtil.getTkUserId(mContext);
        params.put("userKey", user_key);
        params.put("payType", "0");
        SCApplication.mQueue.add(new PostResquest(params, Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                String json = URL.JSONTokener(response);
                order = ParserJson.bookBuyParser(json);
                // Only run_number 1 makes the order payable, and alipayWeb checks the same value
                // before opening checkout.
                if (order != null && order.getRun_number() == 1) {
                    ll_user_pay.setVisibility(View.VISIBLE);
                    // Example: an order_price of 12.5 renders a grey label followed by a red
                    // ¥12.5.
                    tv_user_shouldpay
                            .setText(Html
                                    .fromHtml("<font color=#333333>应付金额：</font>"
                                            + "<font color=#cc0000>¥" + order.getOrder_price() + "</font>"));
                } else if (order != null && order.getRun_number() == 11) {
                    DialogUtil.showToast(mContext, "用户登录已过期");
                } else if (order != null && order.getRun_number() == 12) {
                    DialogUtil.showToast(mContext, "图书ID无效");
                } else if (order != null && order.getRun_number() == 13) {
                    DialogUtil.showToast(mContext, "支付方式无效");
                } else if (order != null && order.getRun_number() == 14) {
                    // 不提示
                } else {
                    DialogUtil.showToast(mContext, "订单生成失败，请稍后重试");
                }
                // Dismissed on every parsed outcome so the dialog from initData never stays up.
                pd.dismiss();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                DialogUtil.showHttpError(mContext);
                // A network or server error also closes the dialog after the standard HTTP error
                // message.
                pd.dismiss();
            }

        }));
    }

    public void onBackPressed() {
        // Closes directly; unlike the top-left button, it does not hide the keyboard first.
        finish();
    }

    @Override
    protected void onDestroy() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, so the call is wrapped.
            mContext.unregisterReceiver(payReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (bean != null) {
            if (bean.isBuy()) {
                setResult(1);
            } else {
                setResult(0);
            }
        }
        super.onDestroy();

    }

    /*
     * 登录返回值后执行购买
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both conditions are needed, because islogin ties this result to the login started in
        // onCreate. If there is still no user key, the user gave up logging in and the screen
        // closes.
        if (requestCode == REQUEST_LOGIN && islogin) {
            String userKey = SharedUtil.getTkUserId(this);
            if (TextUtils.isEmpty(userKey)) {
                finish();
            } else {
                checkProductBuyState(); //检查购买状态
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * //检查购买状态
     */
    private void checkProductBuyState() {
        // Opens the dialog only when it is not already showing, so a second one is never stacked.
        if (pd != null && !pd.isShowing()) {
            pd = pd.show(mContext, "正在同步购买记录...", true, null);
        }
        // Only beans with packageType 9 are checked. For any other value this method does nothing
        // further, including creating an order.
        if (bean.getPackageType() == 9) {
            String tkUserId = SharedUtil.getTkUserId(mContext);
            Map<String, String> tikuparams = new HashMap<String, String>();
            tikuparams.put("userid", tkUserId);
            // Fetches the user's purchased banks and looks for this bean's id. A match toasts,
            // sets ToolsUtil.onLineIsBuy to "1" and closes the screen; otherwise initData starts
            // the normal order flow.
            SCApplication.mQueue.add(new PostResquest(tikuparams, Method.POST, "http://shop.example/app/GetQuestionByUserId.ashx?",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String result2) {
                            String json = URL.JSONTokener(result2);
                            if (pd != null && pd.isShowing()) {
                                pd.dismiss();
                            }
                            ArrayList<OffLineTikuBean> hasBuyBooks = ParserJson
                                    .parseHasBuyBooks(mContext, json);
                            if (hasBuyBooks != null && hasBuyBooks.size() > 0) {
                                for (int i = 0; i < hasBuyBooks.size(); i++) {
                                    OffLineTikuBean book = hasBuyBooks.get(i);
                                    // Example: with purchased ids 101 and 205 and a bean id of
                                    // 205, the second pass matches and returns before initData
                                    // runs.
                                    if (book.getQuestionID().equals(bean.getId())) {
                                        DialogUtil.showToast(mContext, "您已购买该题库，无需再次购买");
                                        ToolsUtil.onLineIsBuy = "1";
                                        finish();
                                        return;
                                    }
                                }
                            }
                            //未购买该题库，则生成订单
                            initData(); //启动支付
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DialogUtil.showToast(mContext, "购买记录同步失败,请稍候重试");
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                    // Failing to fetch purchase records closes the screen, so no order is created.
                    finish();
                }
            }));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        InputMethodManager tInputMethodManager = null;
        tInputMethodManager = ((InputMethodManager) getSystemService("input_method"));
        IBinder binder = null;
        // getCurrentFocus can be null when no view has focus, and then the keyboard is left as it
        // is.
        if (getCurrentFocus() != null) {
            binder = getCurrentFocus().getWindowToken();
        }
        if ((tInputMethodManager != null) && (binder != null)) {
            tInputMethodManager.hideSoftInputFromWindow(binder, 2);
        }

    }

    @Override
    public void onClick(final View v) {
        // Pays with every checked entry. initData checks exactly one entry, so a single toPay
        // runs.
        if (v == pay) {
            // payList is created with the field and never reassigned, so this branch is only a
            // guard.
            if (payList == null) {
                DialogUtil.showToast(mContext, "获取支付方式失败，请稍后再试。");
            } else {
                for (int i = 0; i < payList.size(); i++) {
                    if (payList.get(i).isCheck()) {
                        PayBean bean = payList.get(i);
                        toPay(bean.getName());
                    }
                }
            }
        }
    }

    private void toPay(String name) {
        // Dispatch is by the display name set in initData, so names must match these strings
        // exactly. An unknown name does nothing.
        if ("支付宝支付".equals(name)) {
            alipayWeb();
        } else if ("微信支付".equals(name)) {
            wxPay();
        }
    }

    private void wxPay() {
        // Asks the WeChat Pay unified-order endpoint for a prepay_id. It then builds a signed
        // PayReq and hands it to the SDK on the main thread. If no prepay_id comes back, nothing
        // is sent and the task ends.
        pd = pd.show(mContext, "正在启动微信支付...", true, null);
        TaskManagerFactory.createDataTaskManager().addTask(new ITask() {

            @Override
            public void onTaskNumChanged(int taskNum) {

            }

            @Override
            public void execute() {
                try {
                    String url = String.format("https://api.mch.weixin.qq.com/pay/unifiedorder");
                    order.setName(bean.getName()); //支付产品名称
                    // Example: bookId 205, user u1 and friend f9 give "3-205-u1-f9".
                    String order_product_info = "3" + "-" + bean.getId() + "-" + SharedUtil.getTkUserId(mContext) + "-" + SharedUtil.getFriendId(mContext);
                    order.setProduct_info(order_product_info); //payfrom,bookid,userid,friendid
                    String device_info = "Android ";
                    // Entry 6 of the public parameter list supplies the device part. If its value
                    // is null, device_info stays "Android " with a trailing space.
                    String device = ToolsUtil.getPublicParams(mContext).get(6).getValue();
                    if (device != null) {
                        device_info += device;
                    }
                    order.setDevice_info(device_info); //设置设备信息

                    String entity = Util.genProductArgs(order);

                    byte[] buf = Util.httpPost(url, entity);
                    String content = new String(buf);

                    Map<String, String> xml = Util.decodeXml(content);
                    String prepay_id = (String) xml.get("prepay_id");

                    Log.i("TAG", "生成prepay_id：" + prepay_id);

                    // An absent or empty prepay_id skips the whole request build.
                    if (prepay_id != null && !prepay_id.equals("")) {
                        req = new PayReq();
                        req.appId = "YOUR_WX_APP_ID";
                        req.partnerId = "YOUR_WX_PARTNER_ID";
                        req.prepayId = prepay_id;
                        req.packageValue = "Sign=WXPay";
                        req.nonceStr = Util.genNonceStr();
                        req.timeStamp = String.valueOf(Util.genTimeStamp());

                        // The signature covers exactly these six keys and values. Changing a
                        // PayReq field after genSign would leave it out of step with sign.
                        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
                        signParams.add(new BasicNameValuePair("appid", req.appId));
                        signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
                        signParams.add(new BasicNameValuePair("package", req.packageValue));
                        signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
                        signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
                        signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

                        req.sign = Util.genSign(signParams);

                        signParams.add(new BasicNameValuePair("sign", req.sign));


                        // The SDK call and dismissal are posted to the main thread, since this
                        // block follows the network call.
                        payListView.post(new Runnable() {
                            public void run() {
                                pd.dismiss();

                                msgApi.registerApp("YOUR_WX_APP_ID");
                                msgApi.sendReq(req);
                            }
                        });

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });

    }

    /**
     * 使用支付宝网页支付
     */
    private void alipayWeb() {
        // Opens PayWebActivity with the payment URL for this order number and passes the bean
        // along. A missing or unsuccessful order toasts and closes the screen.
        if (order != null && order.getRun_number() == 1) {
            Intent intent = new Intent();
            intent.setClass(mContext, PayWebActivity.class);
            intent.putExtra("pay_url", "mobile.example/EBook/EBookAliPayHandle.ashx?method=DoPayment&order_no=" + order.getOrder_number());
            intent.putExtra("bookbean", bean);
            startActivity(intent);
        } else {
            DialogUtil.showToast(mContext, "订单有误，请重试");
            finish();
        }
    }


    // 支付完成广播：收到后更新购买状态
    private class PayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // Broadcasts that arrive before an order exists are ignored.
            if (order != null) {
                update();
            }
        }
    }


    /**
     * 支付结果确认（更新数据库，刷新已购题库页面）
     */
    private void update() {
        /**
         * 第一步，intent回到结果
         */
        Intent i = new Intent();
        // Records the purchase in three steps. It puts an isbuy result for the caller and sets the
        // buy state "1" for this bank and user in the local database. If that update reports
        // false, it inserts a new row built from bean. Last, it notifies Config.newDownLoad
        // observers.
        i.putExtra("isbuy", true);
        setResult(1, i);
        setResult(2, i);

        /**
         * 第二步，数据库更新
         */
        DownloadTikuHelper dtHelper = DownloadTikuHelper.getInstance(this);
        // A false result is what leads to the insert below, so the row exists after this step
        // either way unless the insert throws.
        boolean updated = dtHelper.updateBuyState(bean.getId(), SharedUtil.getTkUserId(getApplicationContext()), "1");
        if (!updated) {
            try {
                System.out.println("插入数据");
                OffLineTikuBean offLineBean = new OffLineTikuBean();
                // Count, id and price are turned into strings by concatenation with an empty
                // string.
                offLineBean.setQuestionCount(bean.getCount() + "");
                offLineBean.setQuestionID(bean.getId() + "");
                offLineBean.setQuestionName(bean.getName());
                offLineBean.setPrice(bean.getPrice() + "");
                offLineBean.setUserID(SharedUtil.getTkUserId(getApplicationContext()));
                // The image value is the bean's pic name appended to the small-picture upload
                // path.
                offLineBean.setQuestionImage("http://admin.example/upload/SmallPic/" + bean.getPic());
                offLineBean.setIsBuy("1");
                dtHelper.insertTiku(offLineBean);
            } catch (Exception e) {
                System.out.println("异常");
            }

        }

        /**
         * 第三步，强制刷新mytiku fragment
         */
        ToolsUtil.DOWNLOADFRAGMENT_REQUESTMYTIKU = false;
        // The flag is reset before notifyChange, so it is already false when observers of
        // Config.newDownLoad react.
        mContext.getContentResolver().notifyChange(Config.newDownLoad, null);

    }
}
