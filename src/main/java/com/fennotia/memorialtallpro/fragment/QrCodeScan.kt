/*
 * Shows the personal QR code page and starts the camera scanner. The scanner opens only once the
 * camera permission is granted. The request is made through the host activity, so that activity
 * has to hand its result to onRequestPermissionsResult here. On grant, checkCameraPermission runs
 * again and now gets through to the scanner.
 */
package com.fennotia.memorialtallpro.fragment

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.fennotia.memorialtallpro.activity.ZxingScanActivity
import com.fennotia.memorialtallpro.constants.Constants
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.support.v4.startActivity

/**
 * "扫一扫" page: shows the personal QR code (QrCodeScanUI) and opens the camera scanner once the
 * camera permission is granted. The permission is requested through the activity, so MainActivity
 * forwards its result (code 400) here.
 */
class QrCodeScan : BaseFragment() {

    /**
     * The page loads nothing, because it holds no data to reload.
     */
    override fun initData() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is built in code by QrCodeScanUI. It needs an attached context, or the !!
        // throws.
        return QrCodeScanUI().createView(AnkoContext.create(context!!, this))
    }

    fun checkCameraPermission() {
        // Below API 23 the permission is granted at install time, so the scanner opens at once.
        if (Build.VERSION.SDK_INT >= 23 && ActivityCompat.checkSelfPermission(activity!!, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The activity receives this result, not the fragment. The method returns here and is
            // called again once the result arrives.
            ActivityCompat.requestPermissions(activity!!, arrayOf(Manifest.permission.CAMERA), Constants.requestPermissionCode)
            return
        }
        startActivity<ZxingScanActivity>()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == Constants.requestPermissionCode) {
            // Only CAMERA is requested, so the first entry decides. An empty array means the
            // request was interrupted and is treated as a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                checkCameraPermission()
            else
                Toast.makeText(context, "需要相机权限", Toast.LENGTH_SHORT).show()
        }
    }
}
