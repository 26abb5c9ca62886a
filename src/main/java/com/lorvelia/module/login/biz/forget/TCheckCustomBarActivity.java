/*
 * Base activity that places each content layout under a custom action bar and uses the bar's
 * right-hand TextView as the submit control. setContentView builds the bar, wires the back action,
 * and sends Next clicks to onNextClicked. If a menu resource is given, onCreateOptionsMenu then
 * relabels the same view with the menu item's title and routes its clicks to
 * onOptionsItemSelected, while checkMenu enables it according to isCanSubmit. setTitle writes to
 * the bar, so it needs setContentView to have run first.
 */
package com.lorvelia.module.login.biz.forget;

import android.content.res.ColorStateList;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvelia.module.login.R;
import com.lorvelia.module.login.biz.ModuleLoginCheckEditActivity;
import com.lorvelia.module.login.custom_view.ModuleLoginBaseActionBar;

public abstract class TCheckCustomBarActivity extends ModuleLoginCheckEditActivity {
    private MenuItem menuItem;
    public TextView submitMenuItem;
    protected ModuleLoginBaseActionBar actionBarLayout;


    @Override
    public void setContentView(int layoutResID) {
        // The bar layout becomes the root, and the screen's own layout is added under it to fill
        // the rest, so subclasses call setContentView as usual.
        LinearLayout linearLayout = (LinearLayout) View.inflate(this, R.layout.module_login_activity_custom_action_bar, null);
        View customView = View.inflate(this, layoutResID, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayout.addView(customView, layoutParams);
        super.setContentView(linearLayout);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        actionBarLayout = (ModuleLoginBaseActionBar) linearLayout.findViewById(R.id.my_action_bar);
        actionBarLayout.getTvLeft().setText(getTitle());
        // The selector is set first, but initActionBar then sets a fixed color that replaces it.
        ColorStateList colorList =this.getResources().getColorStateList(R.color.selector_24c77e_ccc);
        actionBarLayout.getTvRight().setTextColor(colorList);
        actionBarLayout.getTvRight().setEnabled(false);
        actionBarLayout.setOnTitleBarClickListener(new ModuleLoginBaseActionBar.OnTitleBarClickListener() {
            @Override
            public void onTitleBarClick(View barView, int action, int index, String title) {
                if (ModuleLoginBaseActionBar.ACTION_LEFT_BACK == action) {
                    finish();
                }
            }
        });
        initActionBar();
    }

    private void initActionBar() {
        actionBarLayout.getTvRight().setText("下一步");
        actionBarLayout.getTvRight().setTextColor(getResources().getColor(R.color.module_login_color_ccc));
        // When a menu resource is present, onCreateOptionsMenu later replaces this listener with
        // menuClick.
        actionBarLayout.getTvRight().setOnClickListener(v -> onNextClicked());
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        actionBarLayout.getTvLeft().setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        actionBarLayout.getTvLeft().setText(titleId);
    }

    private View.OnClickListener menuClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onOptionsItemSelected(menuItem);
        }
    };

    @Override
    protected void checkMenu() {

        if (submitMenuItem == null) {
            return;
        }

        if (isCanSubmit()) {
            submitMenuItem.setEnabled(true);
        } else {
            submitMenuItem.setEnabled(false);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // With no menu resource the right-hand view is hidden, so it offers neither Next nor
        // submit.
        if (getMenuResId() == 0) {
            actionBarLayout.getTvRight().setVisibility(View.GONE);
            return super.onCreateOptionsMenu(menu);
        }

        getMenuInflater().inflate(getMenuResId(), menu);

        menuItem = menu.findItem(getListenerMenuItemId());
        submitMenuItem =actionBarLayout.getTvRight();
        checkMenu();
        submitMenuItem.setText(menuItem.getTitle());
        submitMenuItem.setOnClickListener(menuClick);
        // Returning false stops the system from showing the menu; the inflated item is used only
        // for its title and as the argument to onOptionsItemSelected.
        return false;
    }


    protected abstract void onNextClicked();

    public void setBackListener(View.OnClickListener onClickListener) {

        actionBarLayout.getIvLeft().setOnClickListener(onClickListener);
    }
}
