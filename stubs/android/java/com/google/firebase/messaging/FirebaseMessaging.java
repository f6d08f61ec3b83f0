// Stand-in for Firebase Cloud Messaging, which no registry here serves: it reaches no server and
// keeps the topics this process is subscribed to, and every change, so they can be read back.
package com.google.firebase.messaging;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private final Set<String> topics = new LinkedHashSet<>();
    private final List<String> changes = new ArrayList<>();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
        topics.add(topic);
        changes.add("+" + topic);
    }

    public void unsubscribeFromTopic(String topic) {
        topics.remove(topic);
        changes.add("-" + topic);
    }

    public Set<String> getTopics() {
        return topics;
    }

    /** "+topic" for each subscribe and "-topic" for each unsubscribe, in call order. */
    public List<String> getChanges() {
        return changes;
    }
}
