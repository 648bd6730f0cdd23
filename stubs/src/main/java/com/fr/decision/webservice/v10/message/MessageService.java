package com.fr.decision.webservice.v10.message;

import com.fr.decision.authority.data.User;
import com.fr.decision.system.bean.message.MessageUrlType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the platform's message service: keeps the messages sent to each user.
 */
public class MessageService {
    private static final MessageService INSTANCE = new MessageService();

    private final Map<String, List<Message>> messages = new ConcurrentHashMap<String, List<Message>>();

    public static MessageService getInstance() {
        return INSTANCE;
    }

    public void sendMessageWithTitleByUser(User user, String title, String text, String url, MessageUrlType urlType) {
        messages.computeIfAbsent(user.getId(), id -> new CopyOnWriteArrayList<Message>()).add(new Message(title, text, url, urlType));
    }

    /**
     * The messages sent to the user, oldest first.
     */
    public List<Message> getMessages(String userId) {
        List<Message> list = messages.get(userId);
        return list == null ? new ArrayList<Message>() : new ArrayList<Message>(list);
    }

    /**
     * One message sent to a user.
     */
    public static class Message {
        private final String title;
        private final String text;
        private final String url;
        private final MessageUrlType urlType;

        Message(String title, String text, String url, MessageUrlType urlType) {
            this.title = title;
            this.text = text;
            this.url = url;
            this.urlType = urlType;
        }

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }

        public String getUrl() {
            return url;
        }

        public MessageUrlType getUrlType() {
            return urlType;
        }
    }
}
