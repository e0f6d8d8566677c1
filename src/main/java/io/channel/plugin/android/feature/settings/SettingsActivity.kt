/*
 * Shows the settings screen and keeps it in step with stores, preferences and user fields.
 * onCreate wires navigation, the language and follow-up buttons, the translation and sound
 * switches, and the two subscribe switches. Only when a channel is present does it create the
 * presenter and call init with the channel id. The presenter then drives the screen through the
 * View callbacks: load state, language label, subscription switch states and follow-up schemas. A
 * checked subscribe switch means unsubscribed; turning it on goes through a confirm dialog, while
 * turning it off updates the field at once.
 */
package io.channel.plugin.android.feature.settings

import android.view.View

import com.dordavel.channel.plugin.android.R
import com.dordavel.channel.plugin.android.action.UserAction
import com.dordavel.channel.plugin.android.activity.base.navigation.GlobalNavigation
import com.dordavel.channel.plugin.android.activity.language_selector.LanguageSelectorActivity
import com.dordavel.channel.plugin.android.bind.BindAction
import com.dordavel.channel.plugin.android.databinding.ChPluginActivitySettingsBinding
import com.dordavel.channel.plugin.android.enumerate.LoadState
import com.dordavel.channel.plugin.android.global.PrefSupervisor
import com.dordavel.channel.plugin.android.model.rest.Language
import com.dordavel.channel.plugin.android.selector.UserSelector
import com.dordavel.channel.plugin.android.store.ChannelStore
import com.dordavel.channel.plugin.android.store.SettingsStore
import com.dordavel.channel.plugin.android.util.IntentUtils
import com.dordavel.channel.plugin.android.util.ParseUtils
import com.dordavel.channel.plugin.android.util.ResUtils
import com.dordavel.channel.plugin.android.view.dialog.ChannelDialog
import com.dordavel.channel.plugin.android.view.toggle.CHToggleView

import io.channel.plugin.android.base.view.BaseActivity
import io.channel.plugin.android.feature.follow_up_contact_settings.FollowUpContactSettingsActivity
import io.channel.plugin.android.model.api.ProfileSchema

internal class SettingsActivity : BaseActivity<ChPluginActivitySettingsBinding>(), SettingsContract.View {

    override var presenter: SettingsContract.Presenter? = null

    /**
     * Asks before unsubscribing from the given user field key, which the toggle already shows as
     * checked; only the confirm button writes the field.
     */
    private fun showUnsubscribeAlertDialog(view: CHToggleView, key: String, description: String) {
        ChannelDialog(this)
            .setTitle(
                ResUtils.getString("ch.settings.subscribe.modal")
            )
            .setDescription(
                description
            )
            .addButton(
                ResUtils.getString("ch.common.next_time"),
                ResUtils.getColor(R.color.ch_bg_black_lighter),
                ResUtils.getColor(R.color.ch_txt_black_darkest)
            ) {
                // Keep the subscription: turn the toggle back without notifying
                view.setChecked(false, false)
            }
            .addButton(
                ResUtils.getString("ch.settings.subscribe.modal.confirm"),
                ResUtils.getColor(R.color.ch_bgtxt_navy_normal),
                ResUtils.getColor(R.color.ch_bgtxt_absolute_white_normal)
            ) {
                // Stores true for the key, marking the user unsubscribed, and the toggle stays
                // checked.
                UserAction.updateField(key, true)
            }
            .show()
    }

    override fun onBindLanguageChange(currentLanguage: String?, languages: List<Language>) {
        // Picks the entry whose code equals the current code. When none matches or the code is
        // null, the label is set to null.
        val language = languages.firstOrNull { it.code == currentLanguage }
        binding.chTextSettingsLanguage.text = language?.localizedName
    }

    override fun onChangedLoadState(loadState: LoadState) {
        binding.chLoadWrapperSettings.setLoadState(loadState)
    }

    override fun onCreate(): Boolean {
        initNavigation()
            .activateBackpress()
            .activateBackground()
            .addButton(GlobalNavigation.Button.EXIT)
            .setTitleKey("ch.settings_and_info")

        // Shows loading until the presenter reports a load state through onChangedLoadState.
        binding.chLoadWrapperSettings.setLoadState(LoadState.LOADING)

        binding.chOptionSettingsLanguage.setOnClickListener {
            IntentUtils.setNextActivity(this, LanguageSelectorActivity::class.java)
                .startActivity()
        }

        // The switch is set from the store before its listener is attached, so this first
        // assignment does not write back.
        binding.chSwitchSettingsTranslation.isChecked = SettingsStore.get().showTranslation.get()
        binding.chSwitchSettingsTranslation.setOnCheckedChangeListener { _, isChecked ->
            SettingsStore.get().showTranslation.set(isChecked)
            // Each change is kept both in the in-memory store and in preferences.
            PrefSupervisor.setTranslateOption(this@SettingsActivity, isChecked)
        }

        binding.chSwitchSettingsSoundVibrate.isChecked = SettingsStore.get().raiseSoundVibrate.get()
        binding.chSwitchSettingsSoundVibrate.setOnCheckedChangeListener { _, isChecked ->
            SettingsStore.get().raiseSoundVibrate.set(isChecked)
            PrefSupervisor.setPopupAlarm(this@SettingsActivity, isChecked)
        }

        // Only changes made by the user go on; any other change returns early without writing the
        // field.
        binding.chSwitchSettingsTextingSubscribe.setOnCheckedValueChangedListener { view, checked, fromUser ->
            if (!fromUser) return@setOnCheckedValueChangedListener
            // Checked means unsubscribed: turning it on asks for confirmation, while turning it
            // off resubscribes right away by writing false.
            if (checked) {
                showUnsubscribeAlertDialog(
                    view,
                    "unsubscribeTexting",
                    ResUtils.getString("ch.settings.subscribe.mobile.description")
                )
            } else {
                UserAction.updateField("unsubscribeTexting", false)
            }
        }

        // Same flow as the texting switch, applied to the unsubscribeEmail field.
        binding.chSwitchSettingsEmailSubscribe.setOnCheckedValueChangedListener { view, checked, fromUser ->
            if (!fromUser) return@setOnCheckedValueChangedListener
            if (checked) {
                showUnsubscribeAlertDialog(
                    view,
                    "unsubscribeEmail",
                    ResUtils.getString("ch.settings.subscribe.email.description")
                )
            } else {
                UserAction.updateField("unsubscribeEmail", false)
            }
        }

        binding.chButtonSettingsEditFollowUpContact.setOnClickListener {
            IntentUtils
                .setNextActivity(this, FollowUpContactSettingsActivity::class.java)
                .startActivity()
        }

        // The label is the fixed version text with a v prefix, for example v10.0.0.
        binding.chTextSettingsVersion.text = String.format("v%s", "10.0.0")

        // With no channel, the method returns false before a presenter exists, so init is never
        // called.
        val channel = ChannelStore.get().channelState.get() ?: return false

        presenter = SettingsPresenter(this)
        presenter?.init(channelId = channel.id)

        return true
    }

    override fun onUnsubscribeEmailChanged(isUnsubscribed: Boolean) {
        binding.chSwitchSettingsEmailSubscribe.setChecked(isUnsubscribed, false)
    }

    override fun onUnsubscribeTextingChanged(isUnsubscribed: Boolean) {
        binding.chSwitchSettingsTextingSubscribe.setChecked(isUnsubscribed, false)
    }

    override fun setFollowUpSchemas(schemas: List<ProfileSchema>) {
        // Schemas are keyed by their key, and with duplicate keys the last schema wins. The key
        // set decides which rows and sections appear.
        val schemaMap = schemas.associateBy { it.key }
        val allFollowUpContactKeys = schemaMap.keys

        UserSelector
            .bindUser { user ->
                val profile = user.profile

                // Profile values are read through toString, and a missing profile or key gives
                // null.
                val name = profile?.get("name")?.toString()
                val mobileNumber = profile?.get("mobileNumber")?.toString()
                val email = profile?.get("email")?.toString()

                binding.chContactEntrySettingsFollowUpName.setValue(name)
                // The mobile number is formatted by ParseUtils before display.
                binding.chContactEntrySettingsFollowUpMobileNumber.setValue(ParseUtils.formatPhoneNumber(this, mobileNumber))
                binding.chContactEntrySettingsFollowUpEmail.setValue(email)

                binding.chButtonSettingsEditFollowUpContact.apply {
                    // The edit button shows when the user is not qualified for at least one schema
                    // key. For example, with schemas name and email and only name qualified, it
                    // shows. With no schemas, any is false and the button hides.
                    if (allFollowUpContactKeys.any { !user.isQualified(it) }) {
                        visibility = View.VISIBLE
                    } else {
                        visibility = View.GONE
                    }
                }

                binding.chContactEntrySettingsFollowUpName.apply {
                    // Each contact row shows only when its key has a schema, and it is labelled
                    // with that schema's name; the mobile and email rows below follow the same
                    // rule.
                    if (schemaMap.containsKey("name")) {
                        visibility = View.VISIBLE
                        key = schemaMap["name"]?.name
                    } else {
                        visibility = View.GONE
                    }
                }

                binding.chContactEntrySettingsFollowUpMobileNumber.apply {
                    if (schemaMap.containsKey("mobileNumber")) {
                        visibility = View.VISIBLE
                        key = schemaMap["mobileNumber"]?.name
                    } else {
                        visibility = View.GONE
                    }
                }

                binding.chContactEntrySettingsFollowUpEmail.apply {
                    if (schemaMap.containsKey("email")) {
                        visibility = View.VISIBLE
                        key = schemaMap["email"]?.name
                    } else {
                        visibility = View.GONE
                    }
                }
            }
            .bind(this, BindAction.BIND_USER)

        // The divider, header and description share one rule: they are visible when at least one
        // schema exists.
        binding.chDividerSettingsFollowUpContact.apply {
            visibility = if (allFollowUpContactKeys.isNotEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        binding.chLayoutSettingsFollowUpContactSettingsHeader.apply {
            visibility = if (allFollowUpContactKeys.isNotEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        binding.chLayoutSettingsFollowUpContactSettingsDescription.apply {
            visibility = if (allFollowUpContactKeys.isNotEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }
}
