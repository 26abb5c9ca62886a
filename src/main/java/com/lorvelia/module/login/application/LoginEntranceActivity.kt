/*
 * Inflates the login entrance layout on creation; each of the other three public methods takes a
 * single View, which is the shape Android requires for handlers named in a layout's
 * android:onClick.
 */
package com.lorvelia.module.login.application

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.lorvelia.module.login.R

class LoginEntranceActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.module_login_activity_login_entrance)

    }

    fun loginByFull(view: View) {

    }

    fun getLoginStatus(view: View) {

    }

    fun loginByHalf(view: View) {

    }

}
