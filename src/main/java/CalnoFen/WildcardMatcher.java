/*
 * Matches text against a glob pattern. In the pattern, * matches any run of characters, ? matches
 * one character, [...] is a class of single characters and ranges, and a backslash makes the next
 * character literal. The walk is iterative and recurses only at a star, trying the rest of the
 * pattern at each text position. The caseInsensitive flag folds literal characters only.
 */
package CalnoFen;

class WildcardMatcher {
    public static boolean matches(String text, String pattern, boolean caseInsensitive) {
        // Both strings must be non-null, and matching starts at index 0 of each.
        return matchesAt(text.toCharArray(), 0, pattern.toCharArray(), 0, caseInsensitive);
    }

    public static boolean matchesAt(char[] text, int textIndex, char[] pattern, int patternIndex, boolean caseInsensitive) {
        for (;;) {
            if (pattern.length == patternIndex) {
                // Once the pattern is used up, the match succeeds only if the text is used up too.
                return text.length == textIndex;
            }
            // With no text left, only a star can still match, because a star also matches nothing.
            if (text.length == textIndex && pattern[patternIndex] != '*') {
                return false;
            }
            if (pattern[patternIndex] == '*') {
                patternIndex++;
                // A trailing star matches whatever text remains.
                if (pattern.length == patternIndex) {
                    return true;
                }
                // Tries the rest of the pattern at each position in turn. For "a*c" against
                // "abbc", after the a it tries c at "bbc", then "bc", then "c", and succeeds on
                // the third try.
                while (!matchesAt(text, textIndex, pattern, patternIndex, caseInsensitive)) {
                    // The rest of the pattern was tried even at the end of the text and failed, so
                    // there is no match.
                    if (text.length == textIndex) {
                        return false;
                    }
                    textIndex++;
                }
                return true;
            }
            if (pattern[patternIndex] == '?') {
                // The check above already ensures the text has a character here, so ? consumes it.
                patternIndex++;
                textIndex++;
                continue;
            }
            if (pattern[patternIndex] == '[') {
                // character class of single chars and ranges; a range may be written in either order
                patternIndex++;
                boolean matched = false;
                // Each class member is either one character or a lo-hi range.
                while (pattern[patternIndex] != ']' && pattern.length != patternIndex) {
                    // An exact match between member and text character accepts the class without
                    // looking further.
                    if (pattern[patternIndex] != text[textIndex]) {
                        // When no '-' follows, the member is a single character that did not
                        // match, so the scan moves to the next member.
                        if (pattern[patternIndex + 1] != '-') {
                            patternIndex++;
                            continue;
                        }
                        // A '-' with no upper bound after it cannot match.
                        if (pattern.length <= patternIndex + 2) {
                            return false;
                        }
                        char upper = pattern[patternIndex + 2];
                        // The condition is true only when the character lies outside both lo..hi
                        // and hi..lo. With "[z-a]" and 'm', the second test is false, so 'm'
                        // matches. Class comparisons are never case-folded.
                        if ((pattern[patternIndex] > text[textIndex] || upper < text[textIndex])
                                && (pattern[patternIndex] < text[textIndex] || upper > text[textIndex])) {
                            patternIndex += 3;
                            continue;
                        }
                    }
                    matched = true;
                    break;
                }
                // No member of the class matched the text character.
                if (!matched) {
                    return false;
                }
                // Skips the members left in the class so the walk resumes after the ']'.
                while (pattern[patternIndex] != ']') {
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
            // A backslash makes the next pattern character literal, so \* matches only a star, and
            // a trailing backslash can never match.
            if (pattern[patternIndex] == '\\') {
                patternIndex++;
                if (pattern.length == patternIndex) {
                    return false;
                }
            }
            char patternChar = pattern[patternIndex];
            char textChar = text[textIndex];
            // Both sides are upper-cased, so 'a' and 'A' compare equal.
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
}
