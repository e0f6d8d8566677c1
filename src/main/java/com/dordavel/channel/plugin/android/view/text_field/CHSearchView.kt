/*
 * A search field view whose text changes go to a replaceable callback, with its hint key and
 * leading icon size read from XML attributes. The listener registered in init forwards each
 * watched change to onTextChangeListener. Attribute values apply only when the view is inflated
 * with attributes. getText reads the current field text on demand.
 */
package com.dordavel.channel.plugin.android.view.text_field

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import com.dordavel.channel.plugin.android.R
import com.dordavel.channel.plugin.android.databinding.ChPluginViewSearchBinding
import com.dordavel.channel.plugin.android.util.Utils
import com.dordavel.channel.plugin.android.view.handler.EditTextChangedListener

import io.channel.plugin.android.base.view.BaseView

class CHSearchView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseView<ChPluginViewSearchBinding>(context, attrs, defStyleAttr) {

    init {
        // onTextChangeListener is looked up on each change, so a callback assigned after
        // construction still gets every later change.
        binding.chTextFieldViewSearchKeyword.setWatchedTextChangedListener(object :
            EditTextChangedListener {
            override fun onWatchedTextChanged(s: String) {
                onTextChangeListener.invoke(s)
            }
        })

        attrs?.let {
            val attrsArray = context.obtainStyledAttributes(it, R.styleable.CHSearchView)

            try {
                binding.chTextFieldViewSearchKeyword.setHintTextKey(
                    attrsArray.getString(R.styleable.CHSearchView_ch_search_hintKey)
                )

                // If the attribute is absent, 20dp is converted to pixels, for example 40 px at
                // density 2.
                val iconSize = attrsArray.getDimensionPixelSize(
                    R.styleable.CHSearchView_ch_search_iconSize,
                    Utils.dpToPx(context, 20f).toInt()
                )
                // Resize the leading search icon to the configured size
                binding.chTextFieldViewSearchKeyword.setCompoundDrawablesRelative(
                    binding.chTextFieldViewSearchKeyword.compoundDrawablesRelative[0]?.apply {
                        // When the field has no start drawable, null is passed and no icon is set;
                        // top, end and bottom drawables are always cleared.
                        mutate().setBounds(0, 0, iconSize, iconSize)
                    },
                    null, null, null
                )
            } finally {
                // The finally block recycles the array even when reading an attribute throws.
                attrsArray.recycle()
            }
        }
    }

    /**
     * Defaults to a no-op.
     */
    var onTextChangeListener: (String) -> Unit = { _ -> }

    override fun initBinding(): ChPluginViewSearchBinding {
        return ChPluginViewSearchBinding.inflate(LayoutInflater.from(context), this, true)
    }

    fun getText(): String? {
        // Returns null when the field holds no text object.
        return binding.chTextFieldViewSearchKeyword.text?.toString()
    }
}
