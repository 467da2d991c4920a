/*
 * Checks how the comparison, containment and text predicates negate and match: whole values
 * against single words, and edit and word distances.
 */
package com.datastax.bdp.graph.api.property;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Map;
import org.junit.jupiter.api.Test;

class PredicateRulesTest {

    @Test
    void negationsAreOpposites() {
        assertEquals(Cmp.lte, Cmp.gt.negate());
        assertEquals(Cmp.lt, Cmp.gte.negate());
        // lte holds between 5L and 5, so the comparison treats a Long and an Integer of equal
        // value as equal.
        assertTrue(Cmp.gt.negate().test(5L, 5));
        assertEquals(Contain.without, Contain.within.negate());
        assertTrue(Contain.within.negate().test(3, Arrays.asList(1, 2)));
        // token has no negation, unlike gt and within.
        assertFalse(TextPredicate.token.hasNegation());
    }

    @Test
    void tokensVersusWholeValue() {
        // token matches a single word of the value without regard to case, so "fox" finds "Fox".
        assertTrue(TextPredicate.token.test("The quick Fox", "fox"));
        // prefix and regex test the whole value: "quick" does not start "The quick Fox", and
        // "qu.*" occurs in it but does not cover all of it; the token forms test each word
        // instead.
        assertFalse(TextPredicate.prefix.test("The quick Fox", "quick"));
        assertTrue(TextPredicate.tokenPrefix.test("The quick Fox", "qui"));
        assertFalse(TextPredicate.regex.test("The quick Fox", "qu.*"));
        assertTrue(TextPredicate.tokenRegex.test("The quick Fox", "qu.*"));
    }

    @Test
    void distances() {
        // "colour" is one inserted letter away from "color", within distance 1; "colours" needs
        // two.
        assertTrue(TextPredicate.fuzzy.test("colour", query("color", 1)));
        assertFalse(TextPredicate.fuzzy.test("colours", query("color", 1)));
        // tokenFuzzy compares word by word: "colours" is one edit from "colors".
        assertTrue(TextPredicate.tokenFuzzy.test("Red colours", query("colors", 1)));
        // the nearer "b" leaves "c" two words away; the later one is needed
        assertTrue(TextPredicate.phrase.test("a b b x c", query("a b c", 1)));
        // Here two words separate b from c, more than the allowed distance of 1.
        assertFalse(TextPredicate.phrase.test("a b x x c", query("a b c", 1)));
    }

    /**
     * fuzzy and phrase conditions are maps holding the query text under "query" and the allowed
     * distance under "distance".
     */
    private static Object query(String query, int distance) {
        return Map.of("query", query, "distance", distance);
    }
}
