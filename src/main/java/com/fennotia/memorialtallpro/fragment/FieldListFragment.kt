/*
 * Shows a list of rooms for one room type and building over a chosen start and end time, and
 * reloads the list whenever that time range changes. The two time labels on screen are the single
 * store of the current range: each request, the detail screen launch and each reload read them
 * back as "yyyy-MM-dd HH:mm" strings. The list `ld` is shared with the adapter; each reload clears
 * it first, then `onSuccess` appends the server rows and notifies the adapter. A bottom dialog
 * holding a date picker and an hour/half-hour picker edits either label, and the picker callbacks
 * keep its tab labels in step.
 */
package com.fennotia.memorialtallpro.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import com.lzy.okgo.model.Response
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.activity.FieldRoomDetailActivity
import com.fennotia.memorialtallpro.adapter.FieldListAdapter1
import com.fennotia.memorialtallpro.iter.HttpCallBackInter
import com.fennotia.memorialtallpro.model.FieldRoomBean
import com.fennotia.memorialtallpro.model.FieldRoomData
import com.fennotia.memorialtallpro.util.OkHttpUtil
import com.fennotia.memorialtallpro.util.ToolUtils
import com.fennotia.memorialtallpro.util.ZDevBeanUtils
import com.fennotia.memorialtallpro.view.TitanicTextView
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The fragment is its own listener for the hour and minute pickers, their formatter and the
 * network callbacks, so every request made here reports back to `onSuccess` below.
 */
class FieldListFragment : BaseFragment(), NumberPicker.OnValueChangeListener, NumberPicker.OnScrollListener, NumberPicker.Formatter, HttpCallBackInter {


    companion object {
        /**
         * Builds, shows and returns a cancelable dialog pinned to the bottom of the screen. The
         * window is stretched to full width and content height after `show()`, and the returned
         * dialog is kept by the caller so it can be dismissed later.
         */
        fun showNotifyDialog(mContext: Context?, viewDialog: View): Dialog {
            val dialog = Dialog(mContext!!, R.style.dialog_theme)
            val window = dialog.getWindow()!!
            window.setGravity(Gravity.BOTTOM)
            val lp = window.attributes
            lp.alpha = 0.9f
            dialog.setContentView(viewDialog)
            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(true)
            dialog.show()
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return dialog

        }

    }

    /**
     * Filled from the fragment arguments in `initViewListener`, along with `buildId` and
     * `roomeTypeName`, and sent with every list request and passed on to the detail screen.
     */
    private var roomeTypeId: Long = 0
    private var buildId: Long = 0
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Backing list handed to the adapter by reference, so clearing or filling it here is what the
     * list shows after `notifyDataSetChanged`.
     */
    private val ld = ArrayList<FieldRoomData>()
    private var fieldListAdapter: FieldListAdapter1? = null
    private lateinit var viewRoot: View
    /**
     * Holds the date dialog that is open now. `setDialogCa` replaces it each time, so the submit
     * handler dismisses only the latest one.
     */
    private var dialogDatePick: Dialog? = null
    /**
     * Request code for the room detail screen, matched in `onActivityResult` to decide whether to
     * reload.
     */
    private val REQUESTCODE_FIELDROOMDETAIL = 0x001
    private var roomeTypeName: String? = null
    /**
     * Reinflated by each `setDialogCa` call. The picker callbacks look views up through this
     * field, so they always act on the most recently opened dialog.
     */
    private lateinit var viewDatePicks: View
    override fun initData() {

    }

    override fun onError(response: Response<String>?) {

    }

    /**
     * Only the room list URL is handled. Rows are appended, not swapped in, which is why every
     * caller clears `ld` before `requestData`. A null `data` leaves the list as it was, though it
     * is still redrawn.
     */
    override fun onSuccess(result: String, requestUrl: String) {
        when (requestUrl) {
            "/culture_api/menu/roomList.htm" -> {
                val fieldRoomBean = ZDevBeanUtils.json2Bean(result, FieldRoomBean::class.java)
                if (fieldRoomBean.data != null) {
                    ld.addAll(fieldRoomBean.data!!)
                }
                fieldListAdapter!!.notifyDataSetChanged()
            }
        }
    }

    override fun onJsonError(result: String, requestUrl: String) {

    }

    /**
     * `initViewListener` runs right after inflation because it finds views through `viewRoot` and
     * needs `arguments` present, or the `!!` throws.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        viewRoot = inflater.inflate(R.layout.fragment_fieldlist, container, false)
        initViewListener()
        return viewRoot
    }

    /**
     * Both times go out exactly as shown in the labels, and the two ids are sent as decimal
     * strings.
     */
    private fun requestData(start: String, end: String) {
        OkHttpUtil.onRequestData(context!!, "/culture_api/menu/roomList.htm", "", mapOf("roomTypeId" to roomeTypeId.toString(), "buildingId" to buildId.toString(), "startTime" to start, "endTime" to end), this)
    }

    /**
     * Reads the arguments, sets the default range and starts the first load before any listener is
     * attached. It then wires the two time rows, the list with its item click, and
     * pull-to-refresh.
     */
    fun initViewListener() {
        roomeTypeId = arguments!!.getLong("roomTypeId")
        buildId = arguments!!.getLong("buildid")
        roomeTypeName = arguments!!.getString("roomTypeName")
        var calendar = Calendar.getInstance()

        val titanic: TitanicTextView = viewRoot.findViewById(R.id.titanic) as TitanicTextView
        titanic.visibility = View.GONE


        val startTime: TextView = viewRoot.findViewById(R.id.startTime) as TextView
        // Calendar months are zero-based, hence the +1. The default start is today at 9:00.
        startTime.text = ToolUtils.dateTime(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), 9, 0)
        val endTime: TextView = viewRoot.findViewById(R.id.endTime) as TextView
        // The default end is one day after today at 12:00, got by adding one to the day of month
        // before formatting.
        endTime.text = ToolUtils.dateTime(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH) + 1, 12, 0)

        // The first request reads the labels back rather than reusing the values just built, so it
        // sends the same strings every later request will.
        requestData((viewRoot.findViewById(R.id.startTime) as TextView).text.toString(), (viewRoot.findViewById(R.id.endTime) as TextView).text.toString())
        (viewRoot.findViewById(R.id.starttime_liner) as LinearLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The clicked row is passed as `anchor` so the dialog's submit knows whether it is
                // editing the start or the end.
                setDialogCa(view, (viewRoot.findViewById(R.id.startTime) as TextView).text.toString())
            }
        })
        (viewRoot.findViewById(R.id.endtime_liner) as LinearLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                setDialogCa(view, (viewRoot.findViewById(R.id.endTime) as TextView).text.toString())
            }
        })
        layoutManager = LinearLayoutManager(activity)
        // The adapter is created before the first response can arrive, since `onSuccess`
        // dereferences it with `!!`.
        fieldListAdapter = FieldListAdapter1(R.layout.adapter_fieldlist, ld)
        (viewRoot.findViewById(R.id.recyclerView) as RecyclerView).layoutManager = layoutManager
        (viewRoot.findViewById(R.id.recyclerView) as RecyclerView).adapter = fieldListAdapter
        // Opens the room detail for the tapped row with its id and price, plus the current range
        // as shown. A result of OK comes back to `onActivityResult`, which reloads the list.
        fieldListAdapter!!.setOnItemChildClick { _, _, i ->
            startActivityForResult(Intent(activity, FieldRoomDetailActivity::class.java).putExtra("roomTypeName", roomeTypeName).putExtra("roomTypeId", roomeTypeId).putExtra("buildid", buildId)
                    .putExtra("roomId", ld[i].roomId).putExtra("startTime", startTime.text.toString()).putExtra("endTime", endTime.text.toString()).putExtra("price", ld[i].price), REQUESTCODE_FIELDROOMDETAIL)
        }
        (viewRoot.findViewById(R.id.swipeRefresh) as SwipeRefreshLayout).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            // The spinner is stopped at once instead of on response. The list is cleared and then
            // reloaded for the same range.
            override fun onRefresh() {
                (viewRoot.findViewById(R.id.swipeRefresh) as SwipeRefreshLayout).isRefreshing = false
                ld.clear()
                requestData((viewRoot.findViewById(R.id.startTime) as TextView).text.toString(), (viewRoot.findViewById(R.id.endTime) as TextView).text.toString())
            }
        })


    }

    /**
     * Opens the picker dialog preset to the date in `s`. If `s` does not parse, `cal` keeps the
     * current time, so the picker falls back to today.
     */
    @SuppressLint("InflateParams")
    private fun setDialogCa(anchor: View, s: String) {
        val sampleFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
        val cal = Calendar.getInstance()
        try {
            cal.time = sampleFormat.parse(s)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        // `month` is zero-based here, which is what `DatePicker.init` expects, and it gets +1 only
        // for display.
        val year = cal.get(Calendar.YEAR)
        val month = cal.get(Calendar.MONTH)
        val day = cal.get(Calendar.DAY_OF_MONTH)
        viewDatePicks = LayoutInflater.from(activity).inflate(R.layout.dialog_date_picker1, null)
        (viewDatePicks.findViewById(R.id.datePicker_rb) as RadioButton).text = ToolUtils.date(year, (month + 1), day)
        hideDatePickerHeader(viewDatePicks.findViewById(R.id.datePicker) as DatePicker)
        (viewDatePicks.findViewById(R.id.datePicker) as DatePicker).minDate = ToolUtils.getTime(ToolUtils.getCurrentDate())!!.toLong()
        (viewDatePicks.findViewById(R.id.datePicker) as DatePicker).init(year, month, day, object : DatePicker.OnDateChangedListener {
            override fun onDateChanged(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                (viewDatePicks.findViewById(R.id.datePicker_rb) as RadioButton).text = ToolUtils.date(year, (monthOfYear + 1), dayOfMonth)
            }
        })
        // The hour and minute pickers are set up again on every open, so the time always starts at
        // 12:00 whatever time the label held.
        setDateHour()


        (viewDatePicks.findViewById(R.id.datetime_picker_rg) as RadioGroup).setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            // The two radio buttons work as tabs: the date one shows the calendar and refreshes
            // its label from the picker, and the time one swaps in the hour/minute row.
            override fun onCheckedChanged(p0: RadioGroup?, checkedId: Int) {
                when (checkedId) {
                    R.id.datePicker_rb ->

                        //年月日
                        run {
                            (viewDatePicks.findViewById<View>(R.id.datePicker) as DatePicker).visibility = View.VISIBLE

                            (viewDatePicks.findViewById(R.id.time_picker_liner) as LinearLayout).visibility = View.GONE

                            (viewDatePicks.findViewById<View>(R.id.datePicker_rb) as RadioButton).text = ToolUtils.date((viewDatePicks.findViewById<View>(R.id.datePicker) as DatePicker).year, (viewDatePicks.findViewById<View>(R.id.datePicker) as DatePicker).month + 1, (viewDatePicks.findViewById<View>(R.id.datePicker) as DatePicker).dayOfMonth)


                        }
                    R.id.time_picker_rb ->
                        //时分
                        run {
                            (viewDatePicks.findViewById<View>(R.id.datePicker) as DatePicker).visibility = View.GONE
                            (viewDatePicks.findViewById(R.id.time_picker_liner) as LinearLayout).visibility = View.VISIBLE
                        }
                }
            }

        })

        (viewDatePicks.findViewById(R.id.datePicker_submit) as TextView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Reads the chosen date back from the picker. The month is turned into 1-12 for
                // `ToolUtils.dateTime`.
                val year = (viewDatePicks.findViewById(R.id.datePicker) as DatePicker).year

                val day = (viewDatePicks.findViewById(R.id.datePicker) as DatePicker).dayOfMonth
                val month = (viewDatePicks.findViewById(R.id.datePicker) as DatePicker).month + 1
                // The minute picker's index 0 or 1 stands for its labels "0" and "30".
                val min = (viewDatePicks.findViewById(R.id.time_minute) as NumberPicker).value * 30
                // The hour picker's range is set to 9..17 in `setDateHour`, the same bounds this
                // check tests.
                val hours = (viewDatePicks.findViewById(R.id.time_hour) as NumberPicker).value
                if (hours < 9 || hours > 17) {
                    Toast.makeText(activity, "可选时间区间范围：9:00-17:00", Toast.LENGTH_SHORT).show()
                }
                // Start branch: the new start is written at once. The list reloads only if the end
                // is still later, else a toast asks for a new end. The dialog closes either way.
                if (anchor.id == R.id.starttime_liner) {
                    (viewRoot.findViewById(R.id.startTime) as TextView).text = ToolUtils.dateTime(year, month, day, hours, min)
                    // Both labels are parsed back with the same pattern, and the two `toLong`
                    // values are compared. Example: start 2-10 09:00 and end 2-11 12:00 passes, so
                    // the list reloads.
                    if ((ToolUtils.getTime((viewRoot.findViewById(R.id.endTime) as TextView).text.toString(), "yyyy-MM-dd HH:mm", 13)!!.toLong() > ToolUtils.getTime((viewRoot.findViewById(R.id.startTime) as TextView).text.toString(), "yyyy-MM-dd HH:mm", 13)!!.toLong())) {
                        ld.clear()
                        requestData((viewRoot.findViewById(R.id.startTime) as TextView).text.toString(), (viewRoot.findViewById(R.id.endTime) as TextView).text.toString())
                    } else {
                        Toast.makeText(activity, "请选择结束时间", Toast.LENGTH_SHORT).show()
                    }
                    if (dialogDatePick != null && (dialogDatePick as Dialog).isShowing()) {
                        (dialogDatePick as Dialog).dismiss()
                    }
                } else {
                    // End branch: the new end is committed only if it is strictly later than the
                    // start. Otherwise a toast is shown, the label stays as it was and the dialog
                    // stays open.
                    var endTime = ToolUtils.dateTime(year, month, day, hours, min)
                    if (ToolUtils.getTime(endTime, "yyyy-MM-dd HH:mm", 13)!!.toLong() > ToolUtils.getTime((viewRoot.findViewById(R.id.startTime) as TextView).text.toString(), "yyyy-MM-dd HH:mm", 13)!!.toLong()) {
                        (viewRoot.findViewById(R.id.endTime) as TextView).text = endTime
                        if (dialogDatePick != null && (dialogDatePick as Dialog).isShowing()) {
                            (dialogDatePick as Dialog).dismiss()
                        }
                        ld.clear()
                        // `endTime` here is the new string just written to the label, so it
                        // matches what is on screen.
                        requestData((viewRoot.findViewById(R.id.startTime) as TextView).text.toString(), endTime)
                    } else {
                        Toast.makeText(activity, "结束时间不能早于开始时间", Toast.LENGTH_SHORT).show()
                    }
                }


            }

        })
        // Stored so the submit handler above can dismiss this dialog.
        dialogDatePick = showNotifyDialog(activity, viewDatePicks)
    }


    /**
     * Hides the built-in header of the framework date picker by finding its first child through
     * the platform's own id names. If neither known header id matches, the picker is left
     * untouched.
     */
    private fun hideDatePickerHeader(datePicker: DatePicker) {
        //Fetch the first child, which contains the real DatePicker child, which is itself a ViewGroup
        val dateLayout: ViewGroup = datePicker.getChildAt(0) as ViewGroup

        //Try to get the year/day header layout or whatever comes first
        val header: View? = dateLayout.getChildAt(0)

        //Make sure we have the right view
        if (header != null) {

            //Check for the day picker view header
            val resId = resources.getIdentifier("day_picker_selector_layout", "id", "android")

            // For this header layout, hiding the header alone would leave its width reserved. So
            // the wrapping layout, the picker container and the list picker are each set to wrap
            // their content.
            if (resId == header.id) {
                header.visibility = View.GONE

                //Make sure the wrapping layout does not add unwanted size
                val dateLayoutParams: ViewGroup.LayoutParams = dateLayout.layoutParams
                dateLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                dateLayout.layoutParams = dateLayoutParams

                //Fetch the vertical layout
                val pickerContainer: ViewGroup = dateLayout.getChildAt(1) as ViewGroup

                //Keep the container from leaving blank space where the header was
                val pickerContainerParams: ViewGroup.LayoutParams = pickerContainer.layoutParams
                pickerContainerParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                pickerContainer.layoutParams = pickerContainerParams

                //The layout that contains the months, days and years layouts
                val listPicker: View = pickerContainer.getChildAt(0)

                //Make the layout wrap its content instead of matching the parent
                val listPickerParams: ViewGroup.LayoutParams = listPicker.layoutParams
                listPickerParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                listPicker.layoutParams = listPickerParams

            } else if (resources.getIdentifier("date_picker_header", "id", "android") == header.id) {
                //The normal date picker header
                header.visibility = View.GONE
            }

        }
    }

    /**
     * Hour picker runs 9..17 starting at 12. The minute picker has values 0..1 shown as "0" and
     * "30", which the submit handler turns into minutes by multiplying by 30. Focus is blocked on
     * both so their text cannot be edited by keyboard.
     */
    private fun setDateHour() {
        (viewDatePicks.findViewById(R.id.time_hour) as NumberPicker).setOnValueChangedListener(this)
        (viewDatePicks.findViewById(R.id.time_hour) as NumberPicker).setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS)
        (viewDatePicks.findViewById(R.id.time_hour) as NumberPicker).setOnScrollListener(this)
        (viewDatePicks.findViewById(R.id.time_hour) as NumberPicker).maxValue = 17
        (viewDatePicks.findViewById(R.id.time_hour) as NumberPicker).minValue = 9
        (viewDatePicks.findViewById(R.id.time_hour) as NumberPicker).value = 12
        (viewDatePicks.findViewById(R.id.time_hour) as NumberPicker).setFormatter(this)


        (viewDatePicks.findViewById(R.id.time_minute) as NumberPicker).setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS)
        (viewDatePicks.findViewById(R.id.time_minute) as NumberPicker).maxValue = 1
        (viewDatePicks.findViewById(R.id.time_minute) as NumberPicker).value = 0
        (viewDatePicks.findViewById(R.id.time_minute) as NumberPicker).setFormatter(this)
        (viewDatePicks.findViewById(R.id.time_minute) as NumberPicker).setOnValueChangedListener(this)
        (viewDatePicks.findViewById(R.id.time_minute) as NumberPicker).setOnScrollListener(this)
        (viewDatePicks.findViewById(R.id.time_minute) as NumberPicker).setDisplayedValues(arrayOf("0", "30"))

        (viewDatePicks.findViewById(R.id.time_picker_rb) as RadioButton).text = ToolUtils.timeMinute((viewDatePicks.findViewById(R.id.time_hour) as NumberPicker).value, 0)
    }

    /**
     * Only the hour picker updates the time tab label, and the minutes in that label are always
     * shown as 0.
     */
    override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int) {
        when (picker.id) {
            R.id.time_hour -> {
                (viewDatePicks.findViewById(R.id.time_picker_rb) as RadioButton).text = ToolUtils.timeMinute(picker.value, 0)
            }
        }
    }

    /**
     * Also refreshes the label when scrolling stops, covering flings that settle without a
     * value-change callback. The label shows the hour picker's value whichever picker scrolled.
     */
    override fun onScrollStateChange(view: NumberPicker, scrollState: Int) {
        (viewDatePicks.findViewById(R.id.time_picker_rb) as RadioButton).text = ToolUtils.timeMinute((viewDatePicks.findViewById(R.id.time_hour) as NumberPicker).value, 0)
    }

    /**
     * Pads to two digits for the hour picker: 9 gives "09" and 12 stays "12". The minute picker
     * shows its displayed values instead.
     */
    override fun format(p0: Int): String {
        var tmpStr = p0.toString()
        if (p0 < 10) {
            return "0" + tmpStr
        }
        return tmpStr
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result of OK from the room detail screen clears the list and reloads it for the range
        // still shown in the labels.
        if (requestCode == REQUESTCODE_FIELDROOMDETAIL) {
            if (resultCode == Activity.RESULT_OK) {
                ld.clear()
                val startTime: TextView = viewRoot.findViewById(R.id.startTime) as TextView
                val endTime: TextView = viewRoot.findViewById(R.id.endTime) as TextView
                requestData(startTime.text.toString(), endTime.text.toString())
            }
        }
    }
}
