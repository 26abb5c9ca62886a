/*
 * Keeps an options-menu submit item enabled only while the subclass's checkData() accepts the
 * current input. Subclasses attach getTextWatcher() to their edit fields, and every text change
 * calls checkMenu(). checkMenu() reads isCanSubmit() and toggles the item that
 * getListenerMenuItemId() names in the menu inflated from getMenuResId(). Before
 * onCreateOptionsMenu has run, checkMenu() does nothing because no item is held yet.
 */
package com.lorvelia.module.login.biz;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;

import com.lorvelia.module.login.base.ModuleLoginBaseActivity;

public abstract class ModuleLoginCheckEditActivity extends ModuleLoginBaseActivity {
    /**
     * One shared watcher for all fields; only onTextChanged acts, so every edit re-evaluates
     * whether submitting is allowed.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            checkMenu();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Null until a menu is inflated, and still null if findItem finds no item with the listener
     * id.
     */
    private MenuItem submitMenuItem;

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

    /**
     * A NumberFormatException from checkData(), such as parsing empty text, counts as not
     * submittable; other exceptions propagate.
     */
    public boolean isCanSubmit() {
        try {
            return checkData();
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return false;
        }
    }

    protected abstract boolean checkData();

    public TextWatcher getTextWatcher() {
        return textWatcher;
    }

    protected abstract int getListenerMenuItemId();

    protected abstract int getMenuResId();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A zero resource id means the subclass has no menu, so default handling runs and
        // submitMenuItem stays null.
        if (getMenuResId() == 0) {
            return super.onCreateOptionsMenu(menu);
        }
        getMenuInflater().inflate(getMenuResId(), menu);
        submitMenuItem = menu.findItem(getListenerMenuItemId());
        // Enabled state reflects checkData() as soon as the menu exists.
        checkMenu();
        return true;
    }
}
