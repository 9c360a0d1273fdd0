/*
 * Shows every locally known user, plus any preselected contact missing from that list, in a
 * multiple-choice list and returns the checked ones. initPicker reads the UserSelectControlAction
 * from the intent and hands its settings to showPicker. showPicker builds the rows, pre-checks the
 * preselected ids and enforces the maximum on each click. On Done it checks the empty case, stores
 * the pick, passes it to the meeting module for ZOOM_MEETING and finishes with RESULT_OK. contacts
 * and names are filled side by side, so one list position indexes both.
 */
package com.selnotro.atwork.modules.group.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.modules.group.module.UserSelectControlAction;
import com.selnotro.atwork.support.BaseActivity;
import com.selnotro.atwork.utils.WorkplusApiHelper;
import com.velbevan.workplus.api.IW6sPlugin;
import com.xiaojinzi.component.impl.service.ServiceManager;
import com.velbevan.db.service.repository.UserRepository;
import com.velbevan.workplus.ui.component.AtworkToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks users among the ones known locally. The pick comes back in the static SelectedContactList
 * with RESULT_OK.
 */
public class UserSelectActivity extends BaseActivity {

    /**
     * Key of the UserSelectControlAction parcel; initPicker reads it back.
     */
    public static final String DATA_CONTROL_ACTION = "DATA_CONTROL_ACTION";

    public enum SelectMode {
        SELECT
    }

    public enum SelectAction {
        ZOOM_MEETING
    }

    /** ZOOM_MEETING: the pick goes to the meeting module through IW6sPlugin */
    @Nullable
    protected SelectAction mSelectAction;

    public static Intent getIntent(Context context, UserSelectControlAction controlAction) {
        Intent intent = new Intent(context, UserSelectActivity.class);
        intent.putExtra(DATA_CONTROL_ACTION, controlAction);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_list);
        initPicker();
    }

    protected void initPicker() {
        // A missing extra gives the defaults: nothing preselected, the login user shown, an empty
        // pick refused and a limit of Int.MAX_VALUE.
        UserSelectControlAction controlAction = getIntent().getParcelableExtra(DATA_CONTROL_ACTION);
        if (null == controlAction) {
            controlAction = new UserSelectControlAction();
        }
        mSelectAction = controlAction.getSelectAction();
        // Copied into a new list because showPicker appends the missing preselected contacts to
        // it.
        List<ShowListItem> candidates = new ArrayList<>(UserRepository.getInstance().searchUsers("", -1));
        // selectedAllowedRemove is passed as true here, so preselected users can be unchecked on
        // this screen.
        showPicker(candidates, controlAction.getSelectedContacts(), controlAction.getSuggestiveHideMe(), true, controlAction.getSelectCanNoOne(), controlAction.getMax());
    }

    /**
     * Lists the candidates with the preselected ones checked (kept checked unless selectedAllowedRemove).
     */
    protected void showPicker(List<ShowListItem> candidates, @Nullable List<? extends ShowListItem> selectedContacts, boolean hideMe, boolean selectedAllowedRemove, boolean selectCanNoOne, int max) {
        List<String> selectedIds = new ArrayList<>();
        if (null != selectedContacts) {
            for (ShowListItem contact : selectedContacts) {
                selectedIds.add(contact.getId());
                // A preselected contact that is not among the local users is appended, so it still
                // gets a row. A contact whose id is already present is not added a second time.
                if (!containsId(candidates, contact.getId())) {
                    candidates.add(contact);
                }
            }
        }
        String meId = LoginUserInfo.getInstance().getLoginUserId(this);
        List<ShowListItem> contacts = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (ShowListItem candidate : candidates) {
            // Hiding is applied after the merge, so the login user is left out even when
            // preselected, while that id stays in selectedIds.
            if (hideMe && candidate.getId().equals(meId)) {
                continue;
            }
            contacts.add(candidate);
            names.add(candidate.getTitle());
        }

        ListView listView = findViewById(R.id.lv_pick);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        // Row i of the adapter shows contacts.get(i), so checks are set by the same position.
        for (int i = 0; i < contacts.size(); i++) {
            listView.setItemChecked(i, selectedIds.contains(contacts.get(i).getId()));
        }
        // Expects the row to be already toggled when this runs. A preselected row that was just
        // unchecked is checked again when removal is not allowed. Otherwise a check that pushes
        // the count over max is undone; e.g. with max 2, a third check makes the count 3 > 2 and
        // is cleared.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (!selectedAllowedRemove && !listView.isItemChecked(position) && selectedIds.contains(contacts.get(position).getId())) {
                listView.setItemChecked(position, true);
            } else if (listView.getCheckedItemCount() > max) {
                listView.setItemChecked(position, false);
                AtworkToast.showToast(getString(R.string.select_contact_max_tip, max));
            }
        });
        findViewById(R.id.btn_pick_done).setOnClickListener(v -> {
            List<ShowListItem> selected = new ArrayList<>();
            // Each position is read with get, which is false for rows never checked and for rows
            // unchecked again.
            SparseBooleanArray checked = listView.getCheckedItemPositions();
            for (int i = 0; i < contacts.size(); i++) {
                if (checked.get(i)) {
                    selected.add(contacts.get(i));
                }
            }
            // An empty pick is refused unless selectCanNoOne is set; the screen then stays open.
            if (selected.isEmpty() && !selectCanNoOne) {
                AtworkToast.showResToast(R.string.select_contact_at_least_one);
                return;
            }
            // Set before setResult, so the list is in place when the caller receives RESULT_OK.
            SelectedContactList.setContactList(selected);
            IW6sPlugin w6sPlugin = ServiceManager.get(IW6sPlugin.class);
            // Only when the plugin service is a WorkplusApiHelper, since the conversion to the
            // meeting format is called on that class; otherwise the meeting module is given
            // nothing.
            if (SelectAction.ZOOM_MEETING == mSelectAction && w6sPlugin instanceof WorkplusApiHelper) {
                w6sPlugin.setUserSelectData(((WorkplusApiHelper) w6sPlugin).contactListToMeetingUserSelect(selected));
            }
            setResult(RESULT_OK);
            finish();
        });
    }

    /**
     * Linear search by id with equals. Merging n preselected contacts into m candidates therefore
     * takes about n × m comparisons.
     */
    private static boolean containsId(List<ShowListItem> contacts, String id) {
        for (ShowListItem contact : contacts) {
            if (contact.getId().equals(id)) {
                return true;
            }
        }
        return false;
    }
}
