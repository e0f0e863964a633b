/*
 * Collects a recharge amount, either typed into a decimal field or picked from five radio buttons,
 * and hands it to PayforActivity for payment. Typing and picking exclude each other: touching the
 * field clears the radio selection, and checking a radio button empties and unfocuses the field.
 * An input filter limits the typed amount to DECIMAL_DIGITS places after the point. The pay button
 * sends the typed amount if there is one, otherwise the checked button's label without the ¥ sign.
 * The screen closes once the payment activity reports RESULT_OK.
 */
package com.fennotia.memorialtallpro.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.swipeback.SwipeBackActivity

class PayForActivity1 : SwipeBackActivity() {
    /**
     * Views shared by initData and the listeners; each is null until assigned and is dereferenced
     * with !!, so all must be set before initData or initViewListener runs.
     */
    internal var recharge_group: RadioGroup? = null
    internal var recharge_radio1: RadioButton? = null
    internal var recharge_radio2: RadioButton? = null
    internal var recharge_radio3: RadioButton? = null
    internal var recharge_radio4: RadioButton? = null
    internal var recharge_radio5: RadioButton? = null
    internal var rechange_amount: EditText? = null
    internal var recharge_pay: TextView? = null
    /**
     * Request code passed to startActivityForResult and matched again in onActivityResult.
     */
    private val REQUESTCODE_SU = 1

    /**
     * Returning null accepts the typed text as is, returning a string replaces it, and returning
     * "" discards it.
     */
    private val lengthFilter: InputFilter = object : InputFilter {
        override fun filter(
            source: CharSequence?,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): String? {
            Log.i(
                "",
                "source=" + source + ",start=" + start + ",end=" + end + ",dest=" + dest.toString() + ",dstart=" + dstart + ",dend=" + dend
            )
            // A leading '.' becomes "0."
            if (dest.isEmpty() && (source == ".")) {
                // Only on an empty field, so a point typed after digits goes through the checks
                // below instead.
                return "0."
            }
            // Splits the text already in the field at the point; dropLastWhile removes a trailing
            // empty piece, so "12." gives ["12"] and a second piece exists only once a digit
            // follows the point.
            val strs = dest.toString().split("\\.".toRegex())
                .dropLastWhile { it.isEmpty() }.toTypedArray()
            // 只让输入两位小数
            if (strs.size > 1 && strs[1].length == DECIMAL_DIGITS) {
                // Rejects the new input once the field already holds two decimals: for "12.34" the
                // pieces are ["12","34"] and the second has length 2, so typing "5" is discarded;
                // for "12.3" the length is 1 and the digit is accepted.
                return ""
            }
            return null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recharge)
        recharge_group = findViewById(R.id.recharge_group)
        recharge_radio1 = findViewById(R.id.recharge_radio1)
        recharge_radio2 = findViewById(R.id.recharge_radio2)
        recharge_radio3 = findViewById(R.id.recharge_radio3)
        recharge_radio4 = findViewById(R.id.recharge_radio4)
        recharge_radio5 = findViewById(R.id.recharge_radio5)
        rechange_amount = findViewById(R.id.rechange_amount)
        recharge_pay = findViewById(R.id.recharge_pay)
        initData()
        initViewListener()
    }

    fun initData() {
        (findViewById<View>(R.id.title_text) as TextView).text = "充值"
        val tittle_back: ImageView = findViewById<View>(R.id.tittle_back) as ImageView
        tittle_back.setImageResource(R.drawable.icon_back_white_32)
        (findViewById<View>(R.id.title_tv_right) as TextView).text = "充值记录"

        (findViewById<View>(R.id.tittle_back) as ImageView).visibility = View.VISIBLE
        // Decimal number keyboard; assigning filters replaces any filters the field had before,
        // leaving only lengthFilter.
        rechange_amount!!.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        rechange_amount!!.filters = arrayOf(lengthFilter)
    }

    fun initViewListener() {
        findViewById<View>(R.id.tittle_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                this@PayForActivity1.finish()
            }
        })
        findViewById<View>(R.id.title_tv_right).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                Toast.makeText(this@PayForActivity1, "充值记录", Toast.LENGTH_SHORT).show()
            }
        })
        recharge_group!!.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                //点击radiobutton清空editview上面的文字
                if (!(recharge_radio1!!.isChecked || recharge_radio2!!.isChecked || recharge_radio3!!.isChecked || recharge_radio4!!.isChecked || recharge_radio5!!.isChecked)) {
                    // clearCheck in the touch listener below also fires this callback with nothing
                    // checked; returning here keeps the field from being wiped just as the user
                    // starts typing.
                    return
                }

                val imm =
                    getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                //隐藏软键盘
                imm.hideSoftInputFromWindow(group.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)

                // With the field empty, the pay button falls through to the checked radio button.
                rechange_amount!!.setText("")

                //取消editview的焦点
                rechange_amount!!.clearFocus()
            }
        })
        rechange_amount!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_UP) {
                    //点击editview清空radiogroup的选择
                    recharge_group!!.clearCheck()


                    val imm =
                        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    //打开软键盘
                    imm.showSoftInput(rechange_amount, 0)
                }
                // Returning false leaves the event unconsumed, so the EditText still places the
                // cursor and takes focus.
                return false
            }
        })

        recharge_pay!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(this@PayForActivity1, PayforActivity::class.java)

                intent.putExtra("flag", 1)
                var sum: String
                // A typed amount takes precedence over any checked radio button.
                if (rechange_amount!!.text.toString() != null && rechange_amount!!.text.toString() != "") {
                    sum = rechange_amount!!.text.toString()

                    intent.putExtra("outTradeCode", PayforActivity.outTradeNo)
                    intent.putExtra("sum", sum.toDouble())
                    this@PayForActivity1.startActivityForResult(intent, this@PayForActivity1.REQUESTCODE_SU)
                } else {
                    if (recharge_group!!.checkedRadioButtonId != -1) {
                        val radioButton = findViewById<View>(recharge_group!!.checkedRadioButtonId) as RadioButton

                        // Strips the ¥ sign and any surrounding spaces or control characters from
                        // the label, so "¥ 50" becomes "50", which is sent as the sum string.
                        val amount = radioButton.text.toString().replace("¥", "").trim { it <= ' ' }
                        sum = amount.intern()
                        Log.e("radiogroupcheckedid", sum)

                        intent.putExtra("outTradeCode", PayforActivity.outTradeNo)
                        intent.putExtra("sum", sum.toDouble())
                        this@PayForActivity1.startActivityForResult(intent, this@PayForActivity1.REQUESTCODE_SU)
                    } else {
                        Toast.makeText(this@PayForActivity1, "请选择或填写充值金额", Toast.LENGTH_SHORT).show()
                        return
                    }
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result from the payment started above closes this screen; any other
        // result leaves it open.
        if (requestCode == REQUESTCODE_SU && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    companion object {
        /** 小数位数  */
        private val DECIMAL_DIGITS = 2
    }
}
