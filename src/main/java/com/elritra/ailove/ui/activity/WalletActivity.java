/*
 * Shows the wallet balance and a paged list of wallet orders, with a one-item menu opening
 * ResetPayPwActivity and a card opening RequestCashActivity. On create it wires the views and
 * click handlers, then fetches the wallet status on a background thread; when the account has no
 * pay password it sends the user to the first-time pay-password screen. Each resume resets paging
 * and starts a pull refresh. The refresh and load-more listeners both go through getOrderBookList,
 * whose replies rebuild or extend the OrderAdapter list and advance orderPageNumber. OrderModel
 * holds one parsed order and OrderHolder draws it as a row.
 */
package com.elritra.ailove.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ThreadUtils;
import com.jakewharton.rxbinding3.view.RxView;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.network.utils.MapUtils;
import com.elritra.ailove.moe.widget.smart_refresh_util.SmartRefreshLayout;
import com.elritra.ailove.moe.widget.smart_refresh_util.api.RefreshLayout;
import com.elritra.ailove.moe.widget.smart_refresh_util.footer.ClassicsFooter;
import com.elritra.ailove.moe.widget.smart_refresh_util.listener.OnRefreshListener;
import com.elritra.ailove.moe.widget.view.ContextMenuItem;
import com.elritra.ailove.moe.widget.view.SHContextMenu;
import com.elritra.ailove.utils.Constant;
import com.elritra.ailove.utils.MoeInputUtil;
import com.elritra.ailove.utils.ToastUtil;
import com.moe.pddaren.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class WalletActivity extends BaseActivity {

    /**
     * Orders fetched per request, and also the last-page test: a load-more reply shorter than this
     * turns load-more off.
     */
    public static final int ORDER_PAGE_SIZE = 20;

    /**
     * Starts this screen with a plain intent that carries no extras.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, WalletActivity.class);
        context.startActivity(intent);
    }


    private LinearLayout mWalletCardRoot;
    private RecyclerView mRvList;
    private SmartRefreshLayout mRefreshFrame;
    private OrderAdapter orderAdapter;
    private ImageView mTvMore;
    private SHContextMenu shContextMenu;
    private TextView mRvTotalMoney;
    /**
     * Page that the next load-more asks for. It is reset to 0 on resume and on pull-to-refresh,
     * set to 1 once page 0 arrives, and raised by one after each later full page. With 20 per
     * page, page 2 asks for offset 40.
     */
    private int orderPageNumber = 0;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The menu must exist before a click on mTvMore shows it, and initViews must run before
        // the RxView subscriptions below, which need mTvMore and mWalletCardRoot already found.
        initPopMenu();
        initViews();

        // throttleFirst passes the first click and drops any others within Constant.CLICK_DELAY
        // milliseconds, so a double tap does not open the menu or the next screen twice.
        RxView.clicks(mTvMore).throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS).subscribe(unit -> {
            shContextMenu.showMenu();
        });

        RxView.clicks(mWalletCardRoot).throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS).subscribe(unit -> {
            RequestCashActivity.open(WalletActivity.this);
        });

        initWalltStatus();
    }

    /**
     * Asks the server for the wallet on a cached pool thread and handles the reply in onSuccess. A
     * reply with a true result shows the balance. A missing reply shows an error toast and closes
     * the screen, because nothing else here can work without it. A false result or a thrown error
     * leaves the screen as it is.
     */
    private void initWalltStatus() {

        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Command>() {
            @Override
            public Command doInBackground() throws Throwable {

                // Blocks this worker thread until the call returns; hasResponse false means no
                // reply came back, which is passed on as null.
                CommandFeature commandFeature = ClientService.getWalletDetail();

                if (commandFeature.hasResponse()) {
                    Command command = commandFeature.getResponse();

                    return command;
                }

                return null;
            }

            @Override
            public void onSuccess(Command command) {
                if (command != null) {
                    boolean result = command.getBooleanParam("result");
                    if (result == true) {
                        long balance = command.getLongParam("balance");
                        // Written to the same view as the balance from getOrderBookList, so
                        // whichever reply arrives later sets the value shown.
                        mRvTotalMoney.setText(MoeInputUtil.formatMoney(balance, false));
                        boolean hasPayPassword = command.getBooleanParam("hasPayPassword");

                        // Opens the first-time pay-password screen, tagged with the wallet as its
                        // target, when the account has none.
                        if (hasPayPassword == false) {
                            FirstTimePayPasswordActivity.open(WalletActivity.this, FirstTimePayPasswordActivity.TARGET_TYPE_WALLET);
                        }
                    }
                } else {

                    ToastUtil.showErrorToast("网络请求失败");
                    finish();

                }
            }

            @Override
            public void onFail(Throwable t) {
                super.onFail(t);
            }

            @Override
            public void onCancel() {
                super.onCancel();
            }
        });


    }


    /**
     * Finds the views and connects the list and the refresh frame. Both listeners lead into
     * getOrderBookList. Pull-to-refresh resets orderPageNumber to 0 first, while load-more sends
     * whatever page the last reply left in orderPageNumber.
     */
    private void initViews() {

        mTvMore = findViewById(R.id.iv_title_wallet_more);
        mRefreshFrame = findViewById(R.id.rf_frame_order_list);
        mRvList = findViewById(R.id.rv_list_order_list);
        mRvTotalMoney = findViewById(R.id.tv_total_money);
        mWalletCardRoot = findViewById(R.id.ll_wallet_card_root);

        // The overridden default params make each row span the full list width and take its own
        // content height.
        mRvList.setLayoutManager(new LinearLayoutManager(this) {
            //设置RecyclerView 布局
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        });


        orderAdapter = new OrderAdapter(this);
        mRvList.setAdapter(orderAdapter);


        mRefreshFrame.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                orderPageNumber = 0;

                getOrderBookList(orderPageNumber);

                System.out.println(" on refresh wallet");
            }
        });

        mRefreshFrame.setOnLoadMoreListener(refreshLayout -> {
            // There is no page reset here: after page 0 has loaded, this asks for page 1, which is
            // offset 20.
            getOrderBookList(orderPageNumber);

            System.out.println(" on loadAvatar wallet");
        });


        mRefreshFrame.setRefreshFooter(new ClassicsFooter(this));


    }

    @Override
    protected void onResume() {
        super.onResume();


        // This runs on first show and each time the screen comes back to the front, so the list
        // and balance reload every time. The reset comes before autoRefresh so that the refresh,
        // and any load-more after it, start from the first page.
        orderPageNumber = 0;

        mRefreshFrame.autoRefresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Only results for the pay-password request code are handled here. RESULT_OK loads the
        // first order page; any other result code closes the wallet.
        if (requestCode == Constant.RequestKey.R_KEY_SET_PAY_PW) {
            if (resultCode == RESULT_OK) {
                getOrderBookList(0);
            } else {
                finish();
            }
        }

    }


    /**
     * Builds a one-item context menu. Selecting it, at any position, opens ResetPayPwActivity.
     */
    private void initPopMenu() {
        shContextMenu = new SHContextMenu(this);
        List<ContextMenuItem> list = new ArrayList<ContextMenuItem>();
        list.add(new ContextMenuItem(this.getResources().getDrawable(R.drawable.icon_password), "修改密码"));
        shContextMenu.setItemList(list);

        shContextMenu.setOnItemSelectListener(new SHContextMenu.OnItemSelectListener() {
            @Override
            public void onItemSelect(int position) {

                ResetPayPwActivity.open(WalletActivity.this);

            }
        });
    }

    /**
     * Fetches one page of orders. The page asked for decides in onSuccess whether the list is
     * replaced (page 0) or extended, whatever orderPageNumber reads by then. On a
     * null response, a false "result" or a failure, the list is left as it is and the refresh or
     * load-more indicator is stopped.
     */
    private void getOrderBookList(int page) {


        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Command>() {
            @Override
            public Command doInBackground() throws Throwable {

                // The page number becomes a row offset: page 3 with a size of 20 asks for rows 60
                // to 79.
                CommandFeature orderBookList = ClientService.orderBookList(page * ORDER_PAGE_SIZE, ORDER_PAGE_SIZE);

                if (orderBookList.hasResponse()) {
                    Command response = orderBookList.getResponse();
                    return response;
                } else {
                    return null;
                }

            }

            @Override
            public void onSuccess(Command result) {

                // Stops the indicator for failed or missing replies. Page 0 belongs to the refresh
                // and any other page to load-more. Successful replies stop it further down.
                if (result == null || !result.getBooleanParam("result")) {
                    if (page == 0) {
                        mRefreshFrame.finishRefresh();
                    } else {
                        mRefreshFrame.finishLoadMore();
                    }
                }

                if (result != null) {

                    boolean success = result.getBooleanParam("result");
                    if (success) {

                        // The reply also carries the wallet, so every page that loads also updates
                        // the balance shown.
                        Map<String, Object> wallet = result.getParam("wallet", Map.class);
                        long balance = MapUtils.getLongValue(wallet, "balance");

                        mRvTotalMoney.setText(MoeInputUtil.formatMoney(balance, false));
                        List<Map> list = result.getParam("list", List.class);
                        ArrayList<OrderModel> arrayList = new ArrayList<>();
                        // Each raw map becomes an OrderModel in reply order; an empty list gives
                        // an empty page.
                        for (Map map : list) {
                            String orderId = MapUtils.getString(map, "orderId");
                            String fromId = MapUtils.getString(map, "fromId");
                            String toId = MapUtils.getString(map, "toId");
                            int orderType = MapUtils.getInteger(map, "orderType");
                            int money = MapUtils.getIntValue(map, "money");
                            int status = MapUtils.getInteger(map, "status");
                            String remark = MapUtils.getString(map, "remark");
                            long orderTime = MapUtils.getLongValue(map, "orderTime");
                            String ext1 = MapUtils.getString(map, "ext1");
                            arrayList.add(new OrderModel(orderId, fromId, toId, orderType, money, status, remark, orderTime, ext1));

                        }


                        // Page 0 replaces the adapter's list and sets orderPageNumber to 1, so the
                        // next load-more asks for offset 20. Load-more is enabled after every
                        // first page, whatever its size.
                        if (page == 0) {
                            System.out.println("wallet orderPageNumber    : " + (orderPageNumber));
                            orderPageNumber = 1;
                            orderAdapter.setList(arrayList);

                            mRefreshFrame.setEnableLoadMore(true);
                            orderAdapter.notifyDataSetChanged();
                            System.out.println("wallet  -----   3 :" + orderPageNumber);
                            mRefreshFrame.finishRefresh();
                        } else {
                            System.out.println("wallet orderPageNumber    2  : " + (arrayList.size()));
                            orderAdapter.addList(arrayList);

                            // A page shorter than 20 turns load-more off and leaves
                            // orderPageNumber where it is. A full page raises the counter, so the
                            // next load-more asks for the following offset.
                            if (arrayList.size() < ORDER_PAGE_SIZE) {
                                mRefreshFrame.setEnableLoadMore(false);
                                System.out.println("wallet  -----   4 " + orderPageNumber);
                            } else {
                                orderPageNumber++;
                                mRefreshFrame.setEnableLoadMore(true);
                            }

                            // The adapter does not notify on its own, so the whole list is redrawn
                            // here after each change.
                            orderAdapter.notifyDataSetChanged();
                            System.out.println("wallet  -----   5 " + orderPageNumber);
                            mRefreshFrame.finishLoadMore();
                        }


                    }


                }

            }

            @Override
            public void onFail(Throwable t) {
                super.onFail(t);
                // On a thrown error the list stays as it is and the matching indicator is stopped.
                if (page == 0) {
                    mRefreshFrame.finishRefresh();
                } else {
                    mRefreshFrame.finishLoadMore();
                }
            }

            @Override
            public void onCancel() {

                super.onCancel();
            }
        });


    }


    /**
     * One order row as parsed from the reply. The constructor also derives ordertypeDesc, the
     * label used as the row title.
     */
    public class OrderModel {
        public OrderModel(String orderId, String fromId, String toId, int orderType, int money, int status, String remark, long orderTime, String ext1) {
            this.orderId = orderId;
            this.fromId = fromId;
            this.toId = toId;
            this.orderType = orderType;
            this.money = money;
            this.status = status;
            this.remark = remark;
            this.orderTime = orderTime;
            this.ext1 = ext1;

            // Types 3 and 4 get the same label; any type outside 1 to 6 leaves ordertypeDesc null.
            switch (orderType) {
                case 1:
                    this.ordertypeDesc = "提现";
                    break;
                case 2:
                    this.ordertypeDesc = "转账";
                    break;
                case 3:
                    this.ordertypeDesc = "红包";
                    break;
                case 4:
                    this.ordertypeDesc = "红包";
                    break;
                case 5:
                    this.ordertypeDesc = "充值";
                    break;
                case 6:
                    this.ordertypeDesc = "红包退回";
                default:
                    break;
            }

        }

        String orderId;
        String fromId;
        String toId;

        /**
         * 提现
         * 转账
         * 红包
         * 充值
         */
        String ordertypeDesc;


        int orderType;
        int money;
        int status;
        String remark;
        long orderTime;
        String ext1;

        @Override
        public String toString() {
            return "OrderModel{" +
                    "orderId='" + orderId + '\'' +
                    ", fromId='" + fromId + '\'' +
                    ", toId='" + toId + '\'' +
                    ", orderType=" + orderType +
                    ", money=" + money +
                    ", status=" + status +
                    ", remark='" + remark + '\'' +
                    ", orderTime=" + orderTime +
                    ", ext1='" + ext1 + '\'' +
                    '}';
        }
    }

    /**
     * Holds the orders shown in the list. setList adopts the given list as its own and addList
     * appends to the current one. Neither of them notifies, so callers must call
     * notifyDataSetChanged afterwards.
     */
    class OrderAdapter extends RecyclerView.Adapter {
        private ArrayList<OrderModel> list = new ArrayList<>();
        private Context mContext;


        public OrderAdapter(Context context) {
            mContext = context;
        }

        public void setList(ArrayList<OrderModel> list) {
            this.list = list;
        }

        public void addList(ArrayList<OrderModel> list) {
            this.list.addAll(list);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new OrderHolder(LayoutInflater.from(mContext).inflate(R.layout.item_order, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof OrderHolder) {
                ((OrderHolder) holder).setOrderDetail(list.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    /**
     * Binds one OrderModel to an item_order row and reads its views once, when the holder is
     * created.
     */
    class OrderHolder extends RecyclerView.ViewHolder {

        private TextView orderName;
        private TextView orderRemark;
        private TextView orderMoney;
        private TextView orderTime;
        private RelativeLayout mRlRootView;

        public OrderHolder(@NonNull View itemView) {
            super(itemView);
            mRlRootView = itemView.findViewById(R.id.rl_order_item_root);
            orderName = itemView.findViewById(R.id.tv_order_type_name);
            orderRemark = itemView.findViewById(R.id.tv_order_remark);
            orderMoney = itemView.findViewById(R.id.tv_order_money);
            orderTime = itemView.findViewById(R.id.tv_order_time);

        }

        public void setOrderDetail(OrderModel orderModel) {
            orderName.setText(orderModel.ordertypeDesc);
            orderRemark.setText(orderModel.remark + "");
            orderMoney.setText(MoeInputUtil.formatMoney(orderModel.money, true));
            // Colour depends on sign and status. Positive amounts use the orange-red pair and zero
            // or negative amounts the green pair; status 1 picks the first colour of each pair.
            // For example, money -500 with status 2 uses color_green_CEF6BD.
            if (orderModel.money > 0) {
                if (orderModel.status == 1) {
                    orderMoney.setTextColor(itemView.getContext().getResources().getColor(R.color.color_orenge_red_DA4D3A));
                } else {
                    orderMoney.setTextColor(itemView.getContext().getResources().getColor(R.color.color_orenge_red_EDB4AE));
                }

            } else {
                if (orderModel.status == 1) {
                    orderMoney.setTextColor(itemView.getContext().getResources().getColor(R.color.color_green_96EC68));
                } else {
                    orderMoney.setTextColor(itemView.getContext().getResources().getColor(R.color.color_green_CEF6BD));
                }
            }
            // orderTime is read as epoch milliseconds and shown in the device time zone as
            // month-day and 24-hour time, without a year.
            SimpleDateFormat sf = new SimpleDateFormat("MM-dd HH:mm:ss");
            orderTime.setText(sf.format(new Date(orderModel.orderTime)));


            // A new click subscription is added each time a row is bound, so recycled views
            // collect subscriptions. The throttle window here is one second.
            RxView.clicks(mRlRootView).throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS).subscribe(unit -> {
                switch (orderModel.orderType) {
                    case 1:
                        break;
                    case 2:
                        break;
                    case 3:
                        break;
                    case 4:
                        break;
                    case 5:
                        break;
                    case 6:
                        break;
                }
            });


        }
    }


}
