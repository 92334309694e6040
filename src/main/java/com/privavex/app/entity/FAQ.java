package com.privavex.app.entity;

import java.util.List;
import java.util.Map;

/**
 * Questions in order and, per question, its answers.
 */
public class FAQ {
    private List<String> question;
    /**
     * Keyed by question text, so each entry of question looks up its answers here. A question
     * missing from the map gets null.
     */
    private Map<String, List<String>> answer;

    public List<String> getQuestion() {
        return question;
    }

    public void setQuestion(List<String> question) {
        this.question = question;
    }

    public Map<String, List<String>> getAnswer() {
        return answer;
    }

    public void setAnswer(Map<String, List<String>> answer) {
        this.answer = answer;
    }
}
