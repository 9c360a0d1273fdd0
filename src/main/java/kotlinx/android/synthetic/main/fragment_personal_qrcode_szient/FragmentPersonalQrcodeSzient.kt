// View accessors that the removed kotlin-android-extensions plugin generated for this layout.
package kotlinx.android.synthetic.main.fragment_personal_qrcode_szient

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.selnotro.atwork.R

val Fragment.vTitleBar: View
    get() = requireView().findViewById(R.id.vTitleBar)

val Fragment.tvHint: TextView
    get() = requireView().findViewById(R.id.tvHint)

val Fragment.ivQrcode: ImageView
    get() = requireView().findViewById(R.id.ivQrcode)
