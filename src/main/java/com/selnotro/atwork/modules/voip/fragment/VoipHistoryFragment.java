// Stand-in for the VoIP SDK's call history screen: only the SDK keeps the calls (the app stores none), so none are listed.
package com.selnotro.atwork.modules.voip.fragment;

import androidx.fragment.app.Fragment;

/**
 * The VoIP call history screen; only its name is used here (as NewBingFragment's log tag).
 */
public class VoipHistoryFragment extends Fragment {
}
