// Stand-in for the server's domain settings: one settings object per domain, kept in memory, with the wallet (asset) features on and the meeting server's url; open before login, since the login and register screens read them.
package stubs.backend;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class DomainSettingsStandIn {

    private final Map<String, Map<String, Object>> settings = new HashMap<>();

    /** where the meeting module finds the meeting server (MeetingStandIn) */
    String meetingUrl;

    /** domains/{domain id}/settings (GET): what is stored for the domain. */
    synchronized Object route(String domainId) {
        Map<String, Object> domainSettings = settings.get(domainId);
        if (null != domainSettings) {
            domainSettings.put("zoom_meeting_url", meetingUrl);
        }
        return null == domainSettings ? BackendStandIn.status(BackendStandIn.STATUS_NOT_FOUND, "domain not found") : BackendStandIn.ok(domainSettings);
    }

    /** Stores the settings that a new domain starts with. */
    synchronized void seed(String domainId) {
        settings.put(domainId, defaults());
    }

    private static Map<String, Object> defaults() {
        Map<String, Object> asset = new LinkedHashMap<>();
        asset.put("enable", "ENABLED");
        asset.put("coin_name_cn", "金币");
        asset.put("coin_name_tw", "金幣");
        asset.put("coin_name_en", "Coin");
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("asset_settings", asset);
        json.put("biometric_authentication", "DISABLED");
        json.put("message_pull_latest_days", -1);
        json.put("user_online_feature", "ENABLED");
        json.put("org_apply_feature", "ENABLED");
        json.put("org_create_permission", "ENABLED");
        json.put("user_activated_feature", "DISABLED");
        json.put("email_settings_feature", "ENABLED");
        json.put("voice_assistant_feature", "ENABLED");
        json.put("password_strength", "MIDDLE");
        json.put("password_regex", List.of("^(?=.*[A-Za-z])(?=.*\\d).{8,20}$"));
        return json;
    }
}
