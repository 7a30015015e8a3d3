/*
 * Shows the sign-up form, checks its fields and hands a valid form to RegisterViewModel, closing
 * itself when the view model reports success. onCreate wires the message observer first, then
 * themes the toolbar, button and checkbox with the stored theme color, sets labels and validators,
 * and gates the submit button on the terms checkbox. A submit click validates all five fields,
 * shows the progress view and sends a SignupRequest. The observer later hides that progress view
 * on any message that does not contain "Success".
 */
package a2z.Mobile.BaseMultiEvent.rewrite.login.v2

import a2z.Mobile.BaseMultiEvent.A2zApplication
import a2z.Mobile.BaseMultiEvent.components.EmailValidator
import a2z.Mobile.BaseMultiEvent.components.RequiredValidator
import a2z.Mobile.BaseMultiEvent.components.TextInputComponent
import a2z.Mobile.BaseMultiEvent.components.TextValidator
import a2z.Mobile.BaseMultiEvent.rewrite.base.activity.BaseActivity
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.AppDataStore
import a2z.Mobile.BaseMultiEvent.utils.NetworkUtils
import a2z.Mobile.BaseMultiEvent.utils.v2.FragmentFactory
import a2z.Mobile.BaseMultiEvent.utils.v2.ViewUtils
import a2z.Mobile.BaseMultiEvent.R.id as ViewIds
import a2z.Mobile.Event5208.R

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.res.ColorStateList
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatCheckBox
import android.support.v7.widget.Toolbar
import android.text.util.Linkify
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

class RegisterActivity: BaseActivity() {

    private lateinit var viewModel: RegisterViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)

        viewModel = ViewModelProviders.of(this).get(RegisterViewModel::class.java)
        // Each message is toasted; a null message toasts empty text and counts as a failure. Only
        // text containing "Success" sets RESULT_OK for the caller and closes the screen.
        viewModel.message.observe(this, Observer {
            Toast.makeText(this@RegisterActivity, it ?: "", Toast.LENGTH_SHORT).show()
            if(it?.contains("Success") == true) {
                setResult(Activity.RESULT_OK)
                closeScreen(false)
            } else {
                val progressLayout = findViewById<LinearLayout>(ViewIds.progressView)
                progressLayout.visibility = View.GONE
            }
        })

        // One color int from AppDataStore is reused for the toolbar background, the submit button
        // and the checked checkbox tint.
        val color = AppDataStore.getInstance().getColor("ThemeColor")

        findViewById<Toolbar>(ViewIds.toolbar).setTitleTextColor(
            ContextCompat.getColor(
                this,
                R.color.white
            ))
        findViewById<Toolbar>(ViewIds.toolbar).setBackgroundColor(color)
        // The toolbar must be installed as the action bar before supportActionBar is non-null, so
        // the title and up button are set after this call.
        setSupportActionBar(findViewById<Toolbar>(ViewIds.toolbar))
        supportActionBar?.title = FragmentFactory.getString(6456)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        findViewById<AppCompatButton>(ViewIds.submitBtn).setBackgroundColor(color)
        findViewById<AppCompatButton>(ViewIds.submitBtn).text = FragmentFactory.getString(6440)
        findViewById<TextInputComponent>(ViewIds.fnameTic).setLabel(FragmentFactory.getString(6502))
        findViewById<TextInputComponent>(ViewIds.lnameTic).setLabel(FragmentFactory.getString(6503))
        findViewById<TextInputComponent>(ViewIds.emailTic).setLabel(FragmentFactory.getString(6501))
        findViewById<TextInputComponent>(ViewIds.passwordTic).setLabel(FragmentFactory.getString(6504))
        findViewById<TextInputComponent>(ViewIds.passwordConfTic).setLabel(FragmentFactory.getString(6505))

        findViewById<TextInputComponent>(ViewIds.fnameTic).validator = RequiredValidator(FragmentFactory.getString(6128))
        findViewById<TextInputComponent>(ViewIds.lnameTic).validator = RequiredValidator(FragmentFactory.getString(6129))
        findViewById<TextInputComponent>(ViewIds.emailTic).validator = EmailValidator(FragmentFactory.getString(6126))
        findViewById<TextInputComponent>(ViewIds.passwordTic).validator = RequiredValidator(FragmentFactory.getString(6132))
        // Reads the password field at validation time, so changing the password after typing the
        // confirmation makes the confirmation fail on the next check.
        findViewById<TextInputComponent>(ViewIds.passwordConfTic).validator = object: TextValidator {
            override fun isValid(input: String): Boolean {
                return input == findViewById<TextInputComponent>(ViewIds.passwordTic).text
            }

            override fun errorMessage(): String {
                return FragmentFactory.getString(6134)
            }

        }

        // The first matching state set wins: a checked box takes the theme color, and the empty
        // set matches every other state, giving blue_grey_400 when unchecked.
        findViewById<AppCompatCheckBox>(ViewIds.termsCb).buttonTintList = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_checked),
                intArrayOf()
            ),
            intArrayOf(color,
                ContextCompat.getColor(this,
                    R.color.blue_grey_400))
        )
        findViewById<AppCompatCheckBox>(ViewIds.termsCb).text = FragmentFactory.getString(6549)
        // Linkify turns link-like parts of the terms text into clickable links on the checkbox
        // label.
        Linkify.addLinks(findViewById<AppCompatCheckBox>(ViewIds.termsCb), Linkify.ALL)
        findViewById<AppCompatCheckBox>(ViewIds.termsCb).setOnCheckedChangeListener { compoundButton, isChecked ->
            setSubmitEnabled(isChecked)
        }
        // Syncs the button with the checkbox's current state, since the listener only fires on
        // later changes.
        setSubmitEnabled(findViewById<AppCompatCheckBox>(ViewIds.termsCb).isChecked)

        findViewById<AppCompatButton>(ViewIds.submitBtn).setOnClickListener {
            val components = listOf(
                findViewById<TextInputComponent>(ViewIds.fnameTic),
                findViewById<TextInputComponent>(ViewIds.lnameTic),
                findViewById<TextInputComponent>(ViewIds.emailTic),
                findViewById<TextInputComponent>(ViewIds.passwordTic),
                findViewById<TextInputComponent>(ViewIds.passwordConfTic)
            )
            var isValid = true
            // forEach runs over all five fields even after one fails, so each invalid field gets
            // its own check; isValid stays false once any field fails.
            components.forEach {
                it.validate()
                if(!it.validate()) {
                    isValid = false
                }
            }
            if(isValid) {
                // When offline, nothing is sent and the progress view stays hidden. The message
                // goes to the activity that A2zApplication reports as current, and is skipped if
                // that is null.
                if(NetworkUtils.isOnline()) {
                    val progressLayout = findViewById<LinearLayout>(ViewIds.progressView)
                    progressLayout.visibility = View.VISIBLE
                    // The confirmation field is not part of the request; it only gates validation.
                    viewModel.submit(
                        RegisterViewModel.SignupRequest(
                            findViewById<TextInputComponent>(
                                ViewIds.fnameTic
                            ).text,
                            findViewById<TextInputComponent>(
                                ViewIds.lnameTic
                            ).text,
                            findViewById<TextInputComponent>(
                                ViewIds.emailTic
                            ).text,
                            findViewById<TextInputComponent>(
                                ViewIds.passwordTic
                            ).text
                        )
                    )
                } else {
                    A2zApplication.currentActivity()?.let {
                        ViewUtils.showMessage(
                            it,
                            FragmentFactory.getString(6055)
                        )
                    }
                }
            }
        }
    }

    /**
     * The disabled state is also shown by halving the button's opacity to 0.5.
     */
    private fun setSubmitEnabled(enabled: Boolean) {
        findViewById<AppCompatButton>(ViewIds.submitBtn).isEnabled = enabled
        findViewById<AppCompatButton>(ViewIds.submitBtn).alpha = if(enabled) 1.0f else 0.5f
    }
}
