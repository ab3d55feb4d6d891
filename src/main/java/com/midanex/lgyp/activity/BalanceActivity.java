/*
 * Shows an integer amount passed in under the "Money" extra. Its back button finishes the
 * activity, and its withdrawals button forwards the same amount to WithdrawalsActivity.
 */
package com.midanex.lgyp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midanex.lgyp.R;

public class BalanceActivity extends Activity implements View.OnClickListener {
    private RelativeLayout balanceBack; //返回按钮
    private LinearLayout withDrawlas; //提现按钮
    private TextView balance;
    private int money;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance);
        // init must run first so the balance TextView exists before it is set. The starting intent
        // must carry extras; getInt returns 0 if "Money" is absent.
        init();
        money=getIntent().getExtras().getInt("Money");
        double money1 = money;
        // The display text comes from getPrice on a new SendAlbumActivity instance.
        balance.setText(new SendAlbumActivity().getPrice(money));
    }

    private void init() {
        //绑定
        balanceBack= (RelativeLayout) findViewById(R.id.balance_back);
        balanceBack.setOnClickListener(this);
        withDrawlas= (LinearLayout) findViewById(R.id.ll_withdrawals);
        withDrawlas.setOnClickListener(this);
        balance= (TextView) findViewById(R.id.tv_balance);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.balance_back: //返回按钮
                finish();
                break;
            case R.id.ll_withdrawals: //点击提现
                Intent intent = new Intent(BalanceActivity.this, WithdrawalsActivity.class);
                Bundle bundle = new Bundle();
                // Passes the unchanged int amount on under the same "Money" key.
                bundle.putInt("Money", money);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }
}
