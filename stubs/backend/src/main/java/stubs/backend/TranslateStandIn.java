// Stand-in for the text translation services (Microsoft Translator's translate call, Youdao's open API): translates word by word between English and simplified or traditional Chinese with a small word table.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class TranslateStandIn {

    /** English, simplified and traditional Chinese of each entry. */
    private static final String[][] WORDS = {
            {"good morning", "早上好", "早安"},
            {"hello", "你好", "你好"},
            {"world", "世界", "世界"},
            {"today", "今天", "今天"},
            {"tomorrow", "明天", "明天"},
            {"meeting", "会议", "會議"},
            {"start", "开始", "開始"},
            {"thanks", "谢谢", "謝謝"},
    };

    /** The language codes of each service, in the order of the table's columns. */
    private static final List<String> MICROSOFT_LANGUAGES = List.of("en", "zh-Hans", "zh-Hant");
    private static final List<String> YOUDAO_LANGUAGES = List.of("en", "zh-CN", "zh-TW");

    /** Youdao app id -> app secret of the apps registered with the service. */
    private final Map<String, String> youdaoApps = Map.of("szient-youdao-app", "szient-youdao-secret");

    /** translate/microsoft/translate (POST: to, [{"Text": …}]), translate/youdao/api (GET: q, to, appKey, salt, sign) */
    Object route(String method, String[] s, Map<String, String> q, byte[] raw) {
        // A single target language is read from the query, and the api-version parameter is not
        // checked. Microsoft Translator's translate call requires api-version, and it accepts
        // several to parameters, giving one translation for each.
        if ("POST".equals(method) && "microsoft".equals(s[1]) && "translate".equals(s[2])) {
            return microsoft(q.get("to"), raw);
        }
        if ("GET".equals(method) && "youdao".equals(s[1]) && "api".equals(s[2])) {
            return youdao(q);
        }
        return new BackendStandIn.Reply(404, BackendStandIn.status(BackendStandIn.STATUS_NOT_FOUND, "no such translate call"));
    }

    private Object microsoft(String to, byte[] raw) {
        int target = MICROSOFT_LANGUAGES.indexOf(to);
        if (target < 0) {
            return new BackendStandIn.Reply(400, Map.of("error", Map.of("code", 400036, "message", "The target language is not valid.")));
        }
        List<Object> results = new ArrayList<>();
        JsonArray texts = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonArray();
        for (int i = 0; i < texts.size(); i++) {
            String text = texts.get(i).getAsJsonObject().get("Text").getAsString();
            Map<String, Object> result = new LinkedHashMap<>();
            // The detected language is always zh-Hans or en, with a fixed score of 1.0. The real
            // service can detect many languages and reports a confidence score between 0 and 1.
            result.put("detectedLanguage", Map.of("language", isChinese(text) ? "zh-Hans" : "en", "score", 1.0));
            result.put("translations", List.of(Map.of("text", translate(text, target), "to", to)));
            results.add(result);
        }
        return results;
    }

    private Object youdao(Map<String, String> q) {
        String secret = youdaoApps.get(q.get("appKey"));
        String text = q.getOrDefault("q", "");
        Map<String, Object> answer = new LinkedHashMap<>();
        if (null == secret) {
            answer.put("errorCode", "108");
        } else if (!BackendStandIn.md5((q.get("appKey") + text + q.get("salt") + secret).getBytes(StandardCharsets.UTF_8)).equals(q.get("sign"))) {
            answer.put("errorCode", "202");
        } else if (!YOUDAO_LANGUAGES.contains(q.get("to"))) {
            answer.put("errorCode", "102");
        } else {
            answer.put("errorCode", "0");
            answer.put("query", text);
            answer.put("translation", List.of(translate(text, YOUDAO_LANGUAGES.indexOf(q.get("to")))));
        }
        return answer;
    }

    private static boolean isChinese(String text) {
        return text.codePoints().anyMatch(c -> Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN);
    }

    /** Replaces each known word (the longest that fits) by the target column's; other characters stay. */
    static String translate(String text, int target) {
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            String[] match = null;
            int length = 0;
            for (String[] word : WORDS) {
                for (String form : word) {
                    if (form.length() > length && text.regionMatches(true, i, form, 0, form.length())) {
                        match = word;
                        length = form.length();
                    }
                }
            }
            char previous = 0 == out.length() ? ' ' : out.charAt(out.length() - 1);
            if (null == match) {
                // no space between Chinese words
                if (!Character.isWhitespace(text.charAt(i)) || 0 == target || !isChinese(String.valueOf(previous))) {
                    out.append(text.charAt(i));
                }
                i++;
                continue;
            }
            if (0 == target && Character.isLetter(previous)) {
                out.append(' ');
            }
            out.append(match[target]);
            i += length;
        }
        return out.toString();
    }
}
