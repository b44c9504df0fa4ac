package com.zentafen.winner.common.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Message box entries. time_stamps is in seconds; scenario_id names the game or card the message
 * opens, empty for a plain text message.
 */
public class MessageBean {

    public List<Message> list = new ArrayList<>();

    public static class Message {
        private long time_stamps;
        private String scenario_id;
        private String subject;
        private String content;

        public long getTime_stamps() {
            return time_stamps;
        }

        public String getScenario_id() {
            return scenario_id;
        }

        public void setScenario_id(String scenario_id) {
            this.scenario_id = scenario_id;
        }

        public String getSubject() {
            return subject;
        }

        public String getContent() {
            return content;
        }
    }
}
