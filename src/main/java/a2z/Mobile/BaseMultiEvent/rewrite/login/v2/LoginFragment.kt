package a2z.Mobile.BaseMultiEvent.rewrite.login.v2

import a2z.Mobile.BaseMultiEvent.components.TextInputComponent
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.AppDataStore
import a2z.Mobile.BaseMultiEvent.R.id as ViewIds
import a2z.Mobile.Event5208.R

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast

/**
 * Login overlay: shows the inputs the configured "LoginType" needs, runs [LoginViewModel] and
 * closes its activity after a successful login. The "email" type also opens [RegisterActivity].
 */
class LoginFragment : Fragment() {

    private lateinit var viewModel: LoginViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_login, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read once per view. Any value not handled below gets the single e-code input.
        val loginType = AppDataStore.getInstance().getString("LoginType")
        val inputOne = view.findViewById<TextInputComponent>(ViewIds.inputOneTic)
        val inputTwo = view.findViewById<TextInputComponent>(ViewIds.inputTwoTic)
        val submit = view.findViewById<Button>(ViewIds.loginBtn)

        // "email" and "memberid-password" take a password as well; the other types take one code.
        when (loginType) {
            "email" -> {
                inputOne.setLabel(getString(R.string.login_email))
                inputOne.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
            }
            "memberid-password" -> inputOne.setLabel(getString(R.string.login_member_id))
            "badgeId" -> inputOne.setLabel(getString(R.string.login_badge_id))
            else -> inputOne.setLabel(getString(R.string.login_ecode))
        }
        if (loginType == "email" || loginType == "memberid-password") {
            inputTwo.setLabel(getString(R.string.login_password))
            inputTwo.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD)
        } else {
            inputTwo.visibility = View.GONE
        }
        // Registration makes an e-mail and password account, so only the "email" type offers it.
        val register = view.findViewById<Button>(ViewIds.registerBtn)
        if (loginType == "email") {
            register.setOnClickListener { startActivity(Intent(requireContext(), RegisterActivity::class.java)) }
        } else {
            register.visibility = View.GONE
        }

        viewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)
        // Observed with the fragment as owner. result.first is success, and result.second is the
        // text to show.
        viewModel.result.observe(this, Observer { result ->
            if (result == null) return@Observer
            // The application context lets the toast outlive the activity that is finished just
            // below.
            Toast.makeText(requireContext().applicationContext, result.second, Toast.LENGTH_LONG).show()
            if (result.first) {
                activity?.finish()
            } else {
                // Re-enabled only after a failure, because after a success the activity is
                // closing.
                submit.isEnabled = true
            }
        })

        submit.setOnClickListener {
            // One attempt at a time: the button comes back after a failed attempt.
            submit.isEnabled = false
            // Only the first input is trimmed. The second is sent exactly as typed, spaces
            // included.
            viewModel.attemptLogin(inputOne.text.trim(), inputTwo.text, loginType)
        }
    }
}
