/*
 * Hosts ChatActivityFragment for one chat category. It reads the "category_member" and
 * "chat_operatorname" extras from the launching intent and passes them to the fragment as the
 * "cat_mem" and "cat_opname" arguments. The fragment is added only on a first creation. A custom
 * action bar is also installed, with a title chosen from the category id and a background taken
 * from the stored header colour.
 */
package com.welmevan.app;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.welmevan.app.Fragment.ChatActivityFragment;
import com.welmevan.app.misc.ISCitySharedPreferences;

public class ChatActivityMain extends AppCompatActivity {

    private ChatActivityFragment fragment;
    private Toolbar parent;
    private  String categoryMember = null;
    private String categoryname=null;
    private View cView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // A new fragment is built on every onCreate, but it is added only when savedInstanceState
        // is null; on recreation the fragment manager restores the earlier fragment along with its
        // own arguments.
        fragment = new ChatActivityFragment();
        this.categoryMember = getIntent().getStringExtra("category_member");
        this.categoryname=getIntent().getStringExtra("chat_operatorname");

        Bundle args = new Bundle();
        args.putString("cat_mem",categoryMember);
        args.putString("cat_opname",categoryname);

        fragment.setArguments(args);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_chatActivity_layout, fragment).commit();
        }

        SharedPreferences pref = ISCitySharedPreferences
                .getSharedPreferences(ChatActivityMain.this);

        String HeaderBackground = pref.getString("HeaderBGColour", "");
        ActionBar mActionBar=getSupportActionBar();

        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayUseLogoEnabled(false);
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(false);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        cView = getLayoutInflater().inflate(R.layout.nav_bar, null); //the custom Layout

        Button back = (Button) cView.findViewById(R.id.nav_btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView account = (TextView)cView.findViewById(R.id.nav_account);
        // categoryMember is dereferenced here, so the launching intent must supply the extra.
        // "sales", "product" and "bonus" get their own titles; any other id, such as "vip", gets
        // the Membership title.
        if(categoryMember.equals("sales"))
        {
            account.setText("Live Chat-Sales");
        }
        else if(categoryMember.equals("product"))
        {
            account.setText("Live Chat-Product");
        }
        else if(categoryMember.equals("bonus"))
        {
            account.setText("Live Chat-Bonus");
        }
        else
        {
            account.setText("Live Chat-Membership");
        }
        account.setTextColor(Color.WHITE);

        ((TextView)cView.findViewById(R.id.nav_done)).setText("");
        ((TextView)cView.findViewById(R.id.nav_back)).setTextColor(Color.WHITE);
        // An empty or invalid stored colour makes parseColor throw; it is caught so the bar keeps
        // its layout background.
        try{
            cView.setBackgroundColor(Color.parseColor(HeaderBackground));
        }catch(Exception ex)
        {
            ex.printStackTrace();
        }

        getSupportActionBar().setCustomView(cView, lp);
        // The custom view's parent is the support Toolbar; zeroing its insets removes the default
        // left gap.
        parent = (Toolbar) cView.getParent();
        parent.setContentInsetsAbsolute(0, 0);
    }
}
