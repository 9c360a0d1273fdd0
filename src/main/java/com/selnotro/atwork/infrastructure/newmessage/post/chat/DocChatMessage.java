/*
 * Moves a shared name, name path and directory flag between the decoded body map and the fields,
 * and back through getChatBody; the title and the search text both use the name.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.google.gson.annotations.Expose;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A shared item of the doc center: a file or a folder, with its path of names.
 */
public class DocChatMessage extends ChatPostMessage {

    public static final String NAME = "name";
    public static final String NAME_PATH = "name_path";
    public static final String IS_DIR = "is_dir";

    @Expose
    public String name;
    @Expose
    public String namePath;
    @Expose
    public boolean dir;

    public static DocChatMessage getDocChatMessageFromJson(Map<String, Object> jsonMap) {
        DocChatMessage docChatMessage = new DocChatMessage();
        docChatMessage.initPostTypeMessageValue(jsonMap);
        // A body map must be present, since the reads below use it directly.
        Map<String, Object> bodyMap = (Map<String, Object>) jsonMap.get("body");
        docChatMessage.initChatTypeMessageValue(bodyMap);
        docChatMessage.mBodyType = BodyType.Doc;
        docChatMessage.name = getString(bodyMap, NAME);
        docChatMessage.namePath = getString(bodyMap, NAME_PATH);
        // getBoolean takes true or the string "true" in any case; a missing key makes dir false.
        docChatMessage.dir = getBoolean(bodyMap, IS_DIR);
        return docChatMessage;
    }

    public String getName() {
        return name;
    }

    public String getNamePath() {
        return namePath;
    }

    public boolean isDir() {
        return dir;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.DOC;
    }

    @Override
    public String getSessionShowTitle() {
        // A null name shows as the label followed by "null", from string concatenation.
        return "[文件]" + name;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new HashMap<>();
        body.put(NAME, name);
        body.put(NAME_PATH, namePath);
        // Written as a boolean, which getBoolean reads back directly.
        body.put(IS_DIR, dir);
        setBasicChatBody(body);
        return body;
    }

    @Override
    public List<String> getMessageMediaIds() {
        return null;
    }

    @Override
    public String getSearchAbleString() {
        // Search matches the name only, not the path.
        return name;
    }

    @Override
    public boolean needCount() {
        return true;
    }

    @Override
    public boolean needNotify() {
        return true;
    }
}
