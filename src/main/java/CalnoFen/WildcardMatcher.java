/*
 * Matches text against a glob-style pattern. '*' spans any run of characters, '?' takes exactly
 * one, '[...]' takes one character from a set of characters and ranges, and a backslash makes the
 * next character literal. matches turns both strings into arrays and starts matchesAt at index 0.
 * matchesAt walks both indexes together and recurses only at '*' to try each split. The whole text
 * must be consumed for a match.
 */
package CalnoFen;

class WildcardMatcher {
    public static boolean matches(String text, String pattern, boolean caseInsensitive) {
        return matchesAt(text.toCharArray(), 0, pattern.toCharArray(), 0, caseInsensitive);
    }

    public static boolean matchesAt(char[] text, int textIndex, char[] pattern, int patternIndex, boolean caseInsensitive) {
        for (;;) {
            if (pattern.length == patternIndex) {
                return text.length == textIndex;
            }
            // Once the text is used up only '*' can still match, since it may match nothing, so
            // '?', a class or a literal here means no match.
            if (text.length == textIndex && pattern[patternIndex] != '*') {
                return false;
            }
            if (pattern[patternIndex] == '*') {
                patternIndex++;
                if (pattern.length == patternIndex) {
                    return true;
                }
                // Tries the rest of the pattern at every text position up to and including the
                // end. For text "abc" and pattern "a*c", the tail "c" fails at index 1 and
                // succeeds at index 2.
                while (!matchesAt(text, textIndex, pattern, patternIndex, caseInsensitive)) {
                    if (text.length == textIndex) {
                        return false;
                    }
                    textIndex++;
                }
                return true;
            }
            if (pattern[patternIndex] == '?') {
                patternIndex++;
                textIndex++;
                continue;
            }
            if (pattern[patternIndex] == '[') {
                // character class of single chars and ranges; a range may be written in either order
                patternIndex++;
                boolean matched = false;
                while (pattern.length != patternIndex && pattern[patternIndex] != ']') {
                    if (!inRange(pattern[patternIndex], pattern[patternIndex], text[textIndex], caseInsensitive)) {
                        if (pattern.length == patternIndex + 1 || pattern[patternIndex + 1] != '-') {
                            patternIndex++;
                            continue;
                        }
                        // A '-' with no character after it ends the match as false.
                        if (pattern.length <= patternIndex + 2) {
                            return false;
                        }
                        char upper = pattern[patternIndex + 2];
                        if (!inRange(pattern[patternIndex], upper, text[textIndex], caseInsensitive)) {
                            patternIndex += 3;
                            continue;
                        }
                    }
                    matched = true;
                    break;
                }
                if (!matched) {
                    return false;
                }
                // Skips past the matched class to its ']'. With no ']', the index stops at the
                // last pattern character, so the class consumes the rest of the pattern.
                while (pattern.length == patternIndex || pattern[patternIndex] != ']') {
                    if (pattern.length == patternIndex) {
                        patternIndex--;
                        break;
                    }
                    patternIndex++;
                }
                patternIndex++;
                textIndex++;
                continue;
            }
            if (pattern[patternIndex] == '\\') {
                patternIndex++;
                if (pattern.length == patternIndex) {
                    return false;
                }
            }
            char patternChar = pattern[patternIndex];
            char textChar = text[textIndex];
            // Case-insensitive comparison upper-cases both characters, so 'a' matches 'A'.
            if (caseInsensitive) {
                patternChar = Character.toUpperCase(patternChar);
                textChar = Character.toUpperCase(textChar);
            }
            if (patternChar != textChar) {
                return false;
            }
            patternIndex++;
            textIndex++;
        }
    }

    private static boolean inRange(char from, char to, char c, boolean caseInsensitive) {
        if (caseInsensitive) {
            // Tests the character as given and in both cases against the raw bounds, so with case
            // ignored 'q' falls in [A-Z] through 'Q'.
            return inRange(from, to, c, false) || inRange(from, to, Character.toUpperCase(c), false)
                    || inRange(from, to, Character.toLowerCase(c), false);
        }
        return (from <= c && c <= to) || (to <= c && c <= from);
    }
}
