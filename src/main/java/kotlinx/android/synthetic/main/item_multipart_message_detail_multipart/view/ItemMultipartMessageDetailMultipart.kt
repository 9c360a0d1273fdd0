// View accessors that the removed kotlin-android-extensions plugin generated for this layout.
package kotlinx.android.synthetic.main.item_multipart_message_detail_multipart.view

import android.view.View
import android.widget.TextView
import com.selnotro.atwork.R

val View.tvMultipartTitle: TextView
    get() = findViewById(R.id.tvMultipartTitle)

val View.tvMultipartContent: TextView
    get() = findViewById(R.id.tvMultipartContent)
