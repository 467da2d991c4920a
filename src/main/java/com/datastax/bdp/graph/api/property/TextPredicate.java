package com.datastax.bdp.graph.api.property;

import com.datastax.dse.byos.shade.com.google.common.base.Preconditions;
import org.apache.commons.text.similarity.LevenshteinDistance;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Text search over String values. The token forms test each word of the value (lower-cased, split
 * at non-word characters), the others the whole value. The condition is the query String, except
 * for fuzzy, tokenFuzzy and phrase: a Map holding the "query" String and an Integer "distance",
 * the edit distance allowed (fuzzy forms) or the most words allowed between two query words
 * (phrase, whose words must come in order). None has a negation.
 */
public enum TextPredicate implements DsegPredicate {
    token(true, false) {
        boolean matches(String word, String query, int distance) {
            return word.equals(query.toLowerCase());
        }
    },
    tokenPrefix(true, false) {
        boolean matches(String word, String query, int distance) {
            return word.startsWith(query.toLowerCase());
        }
    },
    tokenRegex(true, false) {
        boolean matches(String word, String query, int distance) {
            return word.matches(query);
        }
    },
    prefix(false, false) {
        boolean matches(String text, String query, int distance) {
            return text.startsWith(query);
        }
    },
    regex(false, false) {
        boolean matches(String text, String query, int distance) {
            return text.matches(query);
        }
    },
    fuzzy(false, true) {
        boolean matches(String text, String query, int distance) {
            return new LevenshteinDistance(distance).apply(text, query) >= 0;
        }
    },
    phrase(false, true) {
        boolean matches(String text, String query, int distance) {
            return inOrder(words(text), words(query), 0, 0, distance);
        }
    },
    tokenFuzzy(true, true) {
        boolean matches(String word, String query, int distance) {
            return new LevenshteinDistance(distance).apply(word, query.toLowerCase()) >= 0;
        }
    };

    private final boolean tokens;
    private final boolean withDistance;

    TextPredicate(boolean tokens, boolean withDistance) {
        this.tokens = tokens;
        this.withDistance = withDistance;
    }

    abstract boolean matches(String text, String query, int distance);

    public boolean test(Object value, Object condition) {
        if (value == null) {
            return false;
        }
        String query = (String) (withDistance ? ((Map<?, ?>) condition).get("query") : condition);
        int distance = withDistance ? (Integer) ((Map<?, ?>) condition).get("distance") : 0;
        if (!tokens) {
            return matches(value.toString(), query, distance);
        }
        for (String word : words(value.toString())) {
            if (matches(word, query, distance)) {
                return true;
            }
        }
        return false;
    }

    private static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        for (String word : text.toLowerCase().split("(?U)\\W+")) {
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
        return words;
    }

    /** Whether query words from k on follow in order from word index at, the first anywhere. */
    private static boolean inOrder(List<String> words, List<String> query, int at, int k, int distance) {
        if (k == query.size()) {
            return true;
        }
        int last = k == 0 ? words.size() - 1 : Math.min(at + distance, words.size() - 1);
        for (int i = at; i <= last; i++) {
            if (words.get(i).equals(query.get(k)) && inOrder(words, query, i + 1, k + 1, distance)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasNegation() {
        return false;
    }

    public DsegPredicate negate() {
        throw new UnsupportedOperationException();
    }

    public boolean isValidCondition(Object condition) {
        if (!withDistance) {
            return condition instanceof String;
        }
        return condition instanceof Map && ((Map<?, ?>) condition).get("query") instanceof String
                && ((Map<?, ?>) condition).get("distance") instanceof Integer;
    }

    public boolean isValidValueType(Class<?> clazz) {
        Preconditions.checkNotNull(clazz);
        return String.class.isAssignableFrom(clazz);
    }
}
