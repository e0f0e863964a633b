/*
 * Gathers stateless helpers used across the app: formatting and parsing date-time strings and
 * second-based timestamps, reading device and app state from Android system services, decoding a
 * downscaled bitmap, building a hashed device identifier, rewriting HTML tag attributes and
 * converting between bytes and hex. Everything hangs off one singleton object, and no helper needs
 * another to run first. The only shared state is a per-thread date formatter used by isToday.
 * Timestamps passed around as strings are mostly ten-digit seconds, made by keeping the first ten
 * digits of a millisecond value.
 */
package com.fennotia.memorialtallpro.util

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.wifi.WifiManager
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.format.Time
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * 工具类
 */
@SuppressLint("SimpleDateFormat")
object ToolUtils {
    /**
     * 获取当前的日期时间
     * @return
     */
    val currentDatetime: String
        get() {

            // A new formatter is built on every read, so the text follows the device's default
            // locale and time zone at that moment.
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            return format.format(Date(System.currentTimeMillis()))
        }


    fun getCurrentDate(): String {
            val format = SimpleDateFormat("yyyy-MM-dd")
            return format.format(Date(System.currentTimeMillis()))
        }


    /**
     * 判断程序是否在后台运行
     *
     * @param context
     * @return
     */
    fun isAppOnBackground(context: Context): Boolean {
        // Only the first entry of the running-task list is checked; an empty list counts as
        // foreground and returns false.
        val activityManager = context
                .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val tasks = activityManager.getRunningTasks(1)
        if (!tasks.isEmpty()) {
            val topActivity = tasks[0].topActivity
            // True whenever the top activity of the front task belongs to another package, for
            // example when the launcher is showing.
            if (topActivity.packageName != context.packageName) {
                return true
            }
        }
        return false
    }

    /**
     * 判断屏幕是否处于锁屏状态
     *
     * @param context
     * @return
     */
    fun isLockScreen(context: Context): Boolean {
        val mPM = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        // A screen that is off is reported as locked, whether or not a keyguard is actually set.
        return !mPM.isScreenOn
    }

    /**
     * 获取软件版本号
     *
     * @param context
     * @param value "versionCode" 返回versionCode，否则返回versionName
     * @return versionCode
     */
    fun getVersionCode(context: Context, value: String): String {
        try {
            // The flag value chooses the field: exactly "versionCode" gives the numeric code as
            // text, and any other string gives versionName.
            val info = context.packageManager.getPackageInfo(
                    context.packageName, 0)
            return if (value == "versionCode") info.versionCode.toString() else info.versionName
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // When the package lookup throws, the same flag picks a fixed fallback: "1" for the code,
        // "1.0.0" for the name.
        return (if (value == "versionCode") 1 else "1.0.0").toString()
    }

    /**
     * 按指定格式格式化日期时间
     *
     * @return
     */
    fun getCurrentDatetimeMinut(date: Date, type: String): String {
        // The caller's pattern is used as given; an invalid pattern makes the SimpleDateFormat
        // constructor throw.
        val format = SimpleDateFormat(type)
        return format.format(date)
    }

    /**
     * 获取设备唯一码
     */
    @SuppressLint("HardwareIds", "MissingPermission")
    fun getUniqueCode(context: Context): String {
        var m_szDevIDShort: String? = null
        val TelephonyMgr = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val szImei = TelephonyMgr.deviceId
        // "35" plus one digit for each of thirteen Build fields (its length mod 10), giving a
        // 15-character string; a BOARD of length 13 adds the digit 3.
        m_szDevIDShort = "35" +
                Build.BOARD.length % 10 + Build.BRAND.length % 10 +
                Build.CPU_ABI.length % 10 + Build.DEVICE.length % 10 +
                Build.DISPLAY.length % 10 + Build.HOST.length % 10 +
                Build.ID.length % 10 + Build.MANUFACTURER.length % 10 +
                Build.MODEL.length % 10 + Build.PRODUCT.length % 10 +
                Build.TAGS.length % 10 + Build.TYPE.length % 10 +
                Build.USER.length % 10
        val m_szAndroidID = Settings.Secure.getString(
                context.contentResolver, Settings.Secure.ANDROID_ID)
        val wm = context.applicationContext
                .getSystemService(Context.WIFI_SERVICE) as WifiManager
        val m_szWLANMAC = wm.connectionInfo.macAddress
        val m_BluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        val m_szBTMAC = m_BluetoothAdapter?.address
        // The five sources are joined in a fixed order before hashing, so a change in any one of
        // them yields a different ID.
        val m_szLongID = szImei + m_szDevIDShort + m_szAndroidID + m_szWLANMAC + m_szBTMAC
        // compute md5
        var m: MessageDigest? = null
        try {
            m = MessageDigest.getInstance("MD5")
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }

        m!!.update(m_szLongID.toByteArray(), 0, m_szLongID.length)
        // get md5 bytes
        val p_md5Data = m.digest()
        // create a hex string
        var m_szUniqueID = ""
        // Each byte is masked to 0..255 and left-padded to two hex digits: 0x0A becomes "0a" and
        // -1 becomes "ff", so the 16-byte digest always yields 32 characters before upper-casing.
        for (b in p_md5Data) {
            val i = b.toInt() and 0xFF
            if (i <= 0xF) {
                m_szUniqueID += "0"
            }
            m_szUniqueID += Integer.toHexString(i)
        }
        return m_szUniqueID.toUpperCase()
    }

    /**
     * 获取bitmap位图
     */
    fun getBitmap(resources: Resources, imgBgId: Int): Bitmap {
        // 加载图像 根据View的大小设定图片的大小
        /**
         * BitmapFactory创建bitmap提供了几个方法
         * decodeFile,decodeResource,decodeStream与decodeByteArray等
         */
        val opt = BitmapFactory.Options()
        // 如果值设为true，那么将不返回实际的bitmap对象,不给其分配内存空间但是可以得到一些解码边界信息即图片大小等信息
        opt.inJustDecodeBounds = true
        // This first pass reads only the size into outWidth/outHeight; the pixels are decoded
        // later, in the second call.
        BitmapFactory.decodeResource(resources, imgBgId, opt)
        // 设置为false之后BitmapFactory.Options将实际生成Bitmap，并返回。
        opt.inJustDecodeBounds = false
        val width = opt.outWidth
        val height = opt.outHeight
        // View width/height
        val vWidth = 480f
        val vHeight = 800f

        // Processing scale not very accurate, using a smaller
        var scale = 1
        // Only the long side is compared with the 480x800 target. 1920x1080 gives scale
        // (1920/480)=4, 1080x1920 gives 1920/800=2.4 truncated to 2, and a square image keeps
        // scale 1.
        if (width > height && width > vWidth) {
            scale = (opt.outWidth / vWidth).toInt()
        } else if (width < height && height > vHeight) {
            scale = (opt.outHeight / vHeight).toInt()
        }
        // The check below keeps inSampleSize at 1 or more when the truncated ratio comes out as
        // 0.
        if (scale <= 0) {
            scale = 1
        }
        opt.inSampleSize = scale
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888
        opt.inPurgeable = true // 如果inPurgeable设为True的话表示使用BitmapFactory创建的Bitmap用于存储Pixel的内存空间在系统内存不足时可以被回收,应用程序可以在此访问到它的Pixel
        // 如果inPurgeable为True则此属性才有效,当inPurgeable为True，Bitmap对象解码时不进行内存copy，则该Bitmap在应用程序主动调用recycle或被系统自动回收前一直占用同一块内存。
        opt.inInputShareable = true
        // Second pass: decodes with inSampleSize, so each side shrinks by about that factor, e.g.
        // 1920x1080 at scale 4 comes out as 480x270.
        val bitmap = BitmapFactory.decodeResource(resources, imgBgId, opt)
        return bitmap
    }

    /**
     * 格式化日期时间
     *
     *
     * String
     */
    @SuppressLint("SimpleDateFormat")
    fun getCurrentDatetime(date: Date = Date()): String {
        // With no argument the default Date() stands for now, so this gives the same text as
        // currentDatetime.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return format.format(date)
    }

    /**
     * date
     */
    fun date(year: Int, moth: Int, day: Int): String {
        // Each part is zero-padded to two digits only when below 10, so (5, 3, 7) gives "05-03-07"
        // and a four-digit year is left as is. The month is printed as passed, with no offset
        // added.
        var y = year.toString()
        if (year < 10) {
            y = "0$year"
        }
        var m = moth.toString()
        if (moth < 10) {
            m = "0$moth"
        }
        var d = day.toString()
        if (day < 10) {
            d = "0$day"
        }
        return "$y-$m-$d"
    }

    /**
     * 根据时间字串返回时间戳
     *
     * @param date
     * 时间字串:yyyy-MM-dd
     * @return 时间戳
     */
    fun getTime(date: String): String? {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        try {
            // The date is read as midnight in the default time zone, and the first 10 digits of
            // the 13-digit millisecond value are the seconds: 1700000000000 ms becomes
            // "1700000000".
            return simpleDateFormat.parse(date).time.toString().substring(0, 10)

        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * 将时间转换为时间戳
     */
    fun dateToTime(date: String): String? {
        // Same seconds trimming as getTime(String), but the input carries a time of day and is
        // parsed with the Locale.CHINA format.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        try {
            return simpleDateFormat.parse(date).time.toString().substring(0, 10)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * 根据时间戳返回对应格式的时间字串
     *
     * @param time
     * 时间戳
     * @param type
     * 字串格式，如：yyyy-MM-dd HH:mm:ss
     * @return 时间字串
     */
    fun getStrDayTime(time: String?, type: String): String? {
        var str: String? = ""
        // A null or empty timestamp returns an empty string instead of formatting anything.
        if (time == null || time == "") {
            return str
        }
        var sd: SimpleDateFormat? = null
        sd = SimpleDateFormat(type)
        // Exactly 13 characters are read as milliseconds; any other length is taken as seconds and
        // multiplied by 1000, so "1700000000" and "1700000000000" format to the same moment.
        if (time.length == 13) {
            str = sd.format(Date(java.lang.Long.parseLong(time)))
        } else {
            str = sd.format(Date(java.lang.Long.parseLong(time) * 1000))
        }

        return str
    }

    /**
     * 将指定格式日期字串转换为指定长度的时间戳
     *
     * @param time
     * 日期字串
     * @param type
     * 日期格式
     * @param hex
     * 保留长度
     * @return 自定义长度的时间戳
     */
    fun getTime(time: String, type: String, hex: Int): String {
        val simpleDateFormat = SimpleDateFormat(type)
        var temp: String? = null
        try {
            val tempLong = simpleDateFormat.parse(time).time
            // hex is the number of leading digits kept from the millisecond value: 10 gives
            // seconds and 13 gives the full milliseconds.
            temp = tempLong.toString().substring(0, hex)
        } catch (e: ParseException) {
        }

        return temp!!
    }

    /**
     * 获取两个时间之间时间间隔
     *
     * @param oldTime
     * @param currentTime
     * @return
     */
    fun getDistanceTimes(oldTime: String, currentTime: String): LongArray {
        // Both inputs are second timestamps; they are turned into milliseconds so the divisions
        // below work in ms.
        val oldMillis = java.lang.Long.valueOf(oldTime) * 1000
        val currentMillis = java.lang.Long.valueOf(currentTime) * 1000

        if (oldMillis < currentMillis) {

            // diff is split into whole days, then the hours, minutes and seconds left over. For
            // example, 90061 s apart gives 1 day, 1 hour, 1 minute, 1 second.
            val diff = currentMillis - oldMillis
            val day = diff / (24 * 60 * 60 * 1000)
            val hour = diff / (60 * 60 * 1000) - day * 24
            val min = diff / (60 * 1000) - day * 24 * 60 - hour * 60
            val s = diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60

            val times = longArrayOf(day, hour, min, s)

            return times
        } else {
            // Equal times, or an old time later than the current one, give all zeros rather than
            // negative parts.
            val times = longArrayOf(0, 0, 0, 0)
            return times
        }
    }


    /**
     * 替换指定标签中指定属性的值。
     */
    fun replaceHtmlTag(str: String, tag: String, tagAttrib: String,
                       startTag: String, endTag: String): String {
        // tag and tagAttrib are put into the patterns unescaped, so regex metacharacters in them
        // act as pattern syntax. Group 1 holds everything after the tag name up to the closing
        // '>'.
        val regxpForTag = "<\\s*" + tag + "\\s+([^>]*)\\s*"
        val regxpForTagAttrib = tagAttrib + "=\\s*\"([^\"]+)\""
        val patternForTag = Pattern.compile(regxpForTag,
                Pattern.CASE_INSENSITIVE)
        val patternForAttrib = Pattern.compile(regxpForTagAttrib,
                Pattern.CASE_INSENSITIVE)
        val matcherForTag = patternForTag.matcher(str)
        val sb = StringBuffer()

        while (matcherForTag.find()) {
            // Each matched opening tag is rebuilt as "<" + tag + " ", so the tag name takes the
            // caller's case and the whitespace before the attributes becomes one space.
            val sbreplace = StringBuffer("<" + tag + " ")
            val matcherForAttrib = patternForAttrib
                    .matcher(matcherForTag.group(1))
            // Only the first matching attribute in each tag is rewritten. Both replacements are
            // quoted, so '$' and '\' in the text are copied as they are.
            if (matcherForAttrib.find()) {
                // The whole attrib="value" match is replaced by startTag + value + endTag. With
                // startTag `data="` and endTag `"`, `<img src="a.png">` becomes `<img
                // data="a.png">`.
                matcherForAttrib.appendReplacement(sbreplace, Matcher.quoteReplacement(startTag
                        + matcherForAttrib.group(1) + endTag))
            }
            matcherForAttrib.appendTail(sbreplace)
            matcherForTag.appendReplacement(sb, Matcher.quoteReplacement(sbreplace.toString()))
        }
        matcherForTag.appendTail(sb)

        return sb.toString()
    }

    // 下面这个函数用于将字节数组换成16进制字符串
    fun bytes2Hex(src: ByteArray?): String? {
        // Null or empty input returns null rather than an empty string.
        if (src == null || src.size <= 0) {
            return null
        }
        // byte与Hex字符转换
        val HEX_DIGITS = charArrayOf('0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')
        val res = CharArray(src.size * 2) // 每个byte用两个字符才能表示，所以字符串的长度是数组长度的两倍
        var i = 0
        var j = 0
        while (i < src.size) {
            // 字节高4位
            res[j++] = HEX_DIGITS[src[i].toInt() shr 4 and 0x0f]
            // 字节低4位
            res[j++] = HEX_DIGITS[src[i].toInt() and 0x0f]
            i++
        }
        return String(res)
    }

    // 下面这个函数用来把Hex字符转换成Byte
    fun hexToBytes(hexString: String?): ByteArray? {
        if (hexString == null || hexString == "") {
            return null
        }
        // An odd-length string has its last character ignored, since only length/2 bytes are read.
        val length = hexString.length / 2
        val hexChars = hexString.toCharArray()
        val d = ByteArray(length)
        for (i in 0 until length) {
            val pos = i * 2
            // Only lowercase digits are looked up, so any uppercase or non-hex character makes the
            // whole call return null. "1aff" decodes back to {0x1A, -1}.
            val high = "0123456789abcdef".indexOf(hexChars[pos])
            val low = "0123456789abcdef".indexOf(hexChars[pos + 1])
            if (high == -1 || low == -1) {
                return null
            }
            d[i] = (high.shl(4) or low).toByte()
        }
        return d
    }

    /**
     * @param beginHour 目标时间的起始时
     * @param beginMin  目标时间的起始分
     * @param endHour   目标时间的终止时
     * @param endMin    目标时间的终止分
     * @return
     * @Description: 判断当前时间是否在目标时间范围内
     */
    fun isCurrentInTimeScope(beginHour: Int, beginMin: Int, endHour: Int, endMin: Int, currentTimeMillis: Long): Boolean {
        var startFlag: Boolean
        val endTime = Time()
        val oneDayTimeMillis: Long = 24 * 3600 * 1000

        // 当前时间
        val curTime = Time()
        // All three Time objects start from the same instant, and only hour and minute are
        // changed, so begin and end fall on the current day.
        curTime.set(currentTimeMillis)
        // 设置开始时间
        val beginTime = Time()
        beginTime.set(currentTimeMillis)
        beginTime.hour = beginHour
        beginTime.minute = beginMin
        // 设置结束时间
        endTime.set(currentTimeMillis)
        endTime.hour = endHour
        endTime.minute = endMin

        // Begin before end is a same-day window, with both edges counted as inside. Otherwise the
        // window is taken to cross midnight, and equal begin and end land in that branch too.
        if (beginTime.before(endTime)) {
            // 起始时间小于结束时间（正常逻辑）
            startFlag = if (!curTime.before(beginTime) && !curTime.after(endTime)) {
                true
            } else {
                false
            }
        } else {
            // 结束时间小于起始时间（跨天）
            beginTime.set(beginTime.toMillis(true) - oneDayTimeMillis)

            // 1，判断当前时间是否在前一天的起始时间与当天的结束时间之间
            startFlag = if (!curTime.before(beginTime) && !curTime.after(endTime)) {
                true
            } else {
                false
            }
            // 2，判断当前时间是否不早于当天的起始时间
            if (!startFlag) {
                val beginTime2 = Time()
                // Adding the day back gives today's begin. A current 23:00 fails the first check
                // but is not before 22:00 today, so it returns true, as does any moment after
                // begin up to midnight.
                beginTime2.set(beginTime.toMillis(true) + oneDayTimeMillis)
                val startFlag2 = !curTime.before(beginTime2)

                if (startFlag2) {
                    startFlag = true
                }
            }
        }
        return startFlag
    }

    /**
     * 判断是否是当天
     *
     * @param startTime 开始的时间
     * @param day       结束的时间
     */
    @Throws(ParseException::class)
    fun isToday(startTime: String, day: String): Boolean {
        // 日程的开始时间
        val startCalendar = Calendar.getInstance()
        // Both strings must match the per-thread pattern, or parse throws the ParseException
        // declared on this method.
        startCalendar.time = getDateFormat().parse(startTime)
        // 当天的时间
        val today = Calendar.getInstance()
        today.time = getDateFormat().parse(day)
        // 判断是不是同一年的同一天
        return if (today.get(Calendar.YEAR) == startCalendar
                        .get(Calendar.YEAR)) {
            // The same day means the same year and the same day-of-year in the default calendar.
            // The time of day is ignored.
            today.get(Calendar.DAY_OF_YEAR) - startCalendar
                    .get(Calendar.DAY_OF_YEAR) == 0
        } else false
    }

    /**
     * SimpleDateFormat is not thread-safe, so each thread keeps its own instance in this
     * ThreadLocal.
     */
    private val dateLocal = ThreadLocal<SimpleDateFormat>()

    /**
     * 获取当前线程的日期格式
     */
    private fun getDateFormat(): SimpleDateFormat {
        // The formatter is created lazily, the first time a given thread calls this, and reused on
        // that thread afterwards.
        if (null == dateLocal.get()) {
            dateLocal.set(SimpleDateFormat("yyyy-MM-dd hh:mm", Locale.CHINA))
        }
        return dateLocal.get()
    }

    /**
     * datetime
     */
    fun dateTime(year: Int, moth: Int, day: Int, hour: Int, minute: Int): String {
        var y = year.toString()
        if (year < 10) {
            y = "0$year"
        }
        var m = moth.toString()
        if (moth < 10) {
            m = "0$moth"
        }
        var d = day.toString()
        if (day < 10) {
            d = "0$day"
        }
        var hourr = hour.toString()
        if (hour < 10) {
            hourr = "0$hour"
        }

        var mm = minute.toString()
        if (minute < 10) {
            mm = "0$minute"
        }
        // Pads every part the same way as date(), with two spaces between the date and the time,
        // e.g. hour 9 minute 5 ends in "  09:05".
        return "$y-$m-$d  $hourr:$mm"
    }

    /**
     * 时间换成 字符串
     */
    fun timeMinute(hour: Int, minute: Int): String {
        // Values under 10 get a leading zero, so (9, 5) gives "09:05". Larger values are printed
        // unchanged.
        var hourr = hour.toString()
        if (hour < 10) {
            hourr = "0$hour"
        }

        var mm = minute.toString()
        if (minute < 10) {
            mm = "0$minute"
        }
        return "$hourr:$mm"
    }


}
