package mellano.ejbInfra.util;

/**
 * This class represents regular expressions. Regular expression is text pattern that allows wildcards for non-exact search.
 * 2 types of wildcards are supported:<p>
 * <dl>
 *   <dt><code>'*'</code></dt><dd>Any sequense of characters. Do not match the newline symbol (<code>'\n'</code>)
 * and an end of the matching text by default.
 *   See {@link #setBreakOnNewline(boolean)},
 *   {@link #isBreakOnNewline()}.</dd>
 *   <dt><code>'?'</code></dt><dd>Single character.</dd>
 * </dl>
 * Also the <code><b>'\\'</b></code> character may be used as escape character for
 * any of wildcards. For example <code><b>\*\?</b></code> are not wildcards but actually
 * they are '<code><b>*</b></code>' and '<code><b>?</b></code>' characters.<p>
 *
 * The regular expression can be used in 2 modes: as a simple text pattern and as a normal pattern
 * with wildcards. See {@link #setPatternMatch(boolean)},
 * {@link #isPatternMatch()} methods.<p>
 *
 * Also you can choose whether the search is case-sensitive or not.
 * See {@link RegularExpression#RegularExpression(String, boolean)}.
 */
public class RegularExpression {
    /**
     * Class that result of matching a text with the regular expression.
     */
    public static class MatchResult {
        /**
         * Start offset and length of one match. NO_MATCH uses -1 for both.
         */
        private int length;
        private int startIndex;
        
        public void setStartIndex(int startIndex) {
            this.startIndex = startIndex;
        }
        
        public int getLength() {
            return length;
        }
        
        public int getStartIndex() {
            return startIndex;
        }
        
        public MatchResult(int startIndex, int length) {
            this.startIndex = startIndex;
            this.length = length;
        }
    }
                
    /**
     * Result for case when no match was found.
     * @see MatchResult
     */
    public final static MatchResult NO_MATCH = new MatchResult(-1, -1);
    /**
     * Escape character for wildcards.
     */
    public final static char CHAR_ESCAPE = '\\';
    /**
     * Matches zero or more characters in text.
     */
    public final static char CHAR_WILDCARD = '*';
    /**
     * Matches exactly one character in text.
     */
    public final static char CHAR_ANY = '?';
    
    /**
     * Match modes for searchPattern. Only SUBSTRING_MODE tries every start offset; PREFIX_MODE and
     * EXACT_MODE try only the first one.
     */
    private final static int SUBSTRING_MODE = 3;
    private final static int PREFIX_MODE = 2;
    private final static int EXACT_MODE = 1;
    
    private boolean patternMatch;
    private boolean breakOnNewline; // true - '*' wildcard does not match across a newline
    /**
     * Always overwritten by the constructor.
     */
    private boolean caseSensitive = true;
    private int patternLength;
    private char pattern[];
    
    /**
     * Creates regular expression object.
     * @param pattern regular expression text.
     * @param caseSensitive if <code>true</code> the regular expression matching is case-sensitive,
     * otherwise it is case-insensitive.
     */
    public RegularExpression(String pattern, boolean caseSensitive) {
        breakOnNewline = true;
        patternMatch = true;
        this.caseSensitive = caseSensitive;
        // Case-insensitive patterns are stored lowercased, and text characters are lowered one by
        // one while comparing. toString then returns the lowered form. Lowercasing leaves the
        // wildcard and escape characters unchanged.
        this.pattern = caseSensitive ? pattern.toCharArray() : pattern.toLowerCase().toCharArray();
        patternLength = this.pattern.length;
    }
    
    /**
     * Default constructor.
     * Creates case-sensitive regular expression.
     * @param pattern regular expression.
     * @see #RegularExpression(String, boolean)
     */
    public RegularExpression(String pattern) {
        this(pattern, true);
    }
    
    /**
     * Equal when the argument's string form matches this pattern exactly. A null argument is
     * matched as the text "null".
     */
    public boolean equals(Object reg) {
        return exactMatch(String.valueOf(reg));
    }
    
    /**
     * @return the original regular expression.
     */
    public String toString() {
        return new String(pattern);
    }
    
    /**
     * Literal search used when patternMatch is off, so '*', '?' and '\\' are ordinary characters
     * here. An empty pattern matches at begin with length 0, but only if begin < end.
     */
    private MatchResult searchPlain(char value[], int begin, int end) {
        int start, pos, i;
        for (start = begin; start < end; start++) {
            if (patternLength == 0) { // an empty pattern is found at once
                return new MatchResult(start, 0);
            }
            // find first matching character
            if ((caseSensitive ? value[start] : Character.toLowerCase(value[start])) == pattern[0]) {
                // now let's try to find out whether _text is matching the pattern
                for (pos = start + 1, i = 1; i < patternLength && pos < end && (caseSensitive ? value[pos] : Character.toLowerCase(value[pos])) == pattern[i]; pos++, i++);
                // Every pattern character matched inside [start, end), so the length always equals
                // patternLength.
                if (i == patternLength) { // substring found!
                    if (pos == end) {
                        return new MatchResult(start, pos - start);
                    }
                    if (pos < end) {
                        return new MatchResult(start, pos - start);
                    }
                }
            }
            else {
                continue;
            }
            // not found here
            
        }
        return NO_MATCH;
    }
    
    /**
     * Wildcard search with one backtrack point. lastWildcardPos is where the latest '*' currently
     * stops in the text, and lastWildcardIndex is the pattern index just after it. On a mismatch
     * that '*' takes one more character and the pattern resumes after it; earlier '*'s stay fixed.
     * An empty range (begin == end) never matches, not even an empty pattern or "*".
     */
    private MatchResult searchPattern(char value[], int begin, int end, int match_type) {
        int start, pos, i;
        for (start = begin; start < end; start++) {
            pos = start;
            i = 0;
            int lastWildcardPos = -1;
            int lastWildcardIndex = -1;
            char c;
            
            do {
                if (i == patternLength) {
                    if (pos == end) { // exact pattern match found
                        return new MatchResult(start, pos - start);
                    }
                    
                    if (pos < end) { // pattern fits in text
                        // Prefix and substring modes accept the first fit, so a trailing '*'
                        // matches nothing there: "a*" in "abc" gives length 1.
                        if (match_type != EXACT_MODE) { // prefix matching
                            return new MatchResult(start, pos - start);
                        }
                        else if (lastWildcardPos == pos) {
                            return new MatchResult(start, pos - start);
                        }
                        else if (lastWildcardPos != -1 && !(breakOnNewline && value[lastWildcardPos] == '\n')) { // text is left: the last '*' takes one more char
                            i = lastWildcardIndex;
                            pos = ++lastWildcardPos;
                            continue;
                        }
                    }
                    
                    break;
                }
                
                // A '*' first matches zero characters. Its text position is remembered for
                // backtracking.
                if ((c = pattern[i]) == CHAR_WILDCARD && patternMatch) {
                    lastWildcardPos = pos;
                    lastWildcardIndex = ++i;
                    continue;
                }
                // '?' advances without a bound or newline check. A pos past end then fails both
                // end tests above.
                if (c == CHAR_ANY && patternMatch) { // single character match
                    pos++;
                    i++;
                    continue;
                }
                // An escape takes the next pattern character literally. A trailing '\\' is
                // compared as itself.
                if (c == CHAR_ESCAPE && patternMatch && (i + 1) < patternLength) {
                    c = pattern[++i];
                }
                
                if (pos >= end) { // text is over, but pattern is not
                    break;
                }
                if ((caseSensitive ? value[pos] : Character.toLowerCase(value[pos])) == c) { // char matches - continue
                    i++;
                    pos++;
                }
                else { // char did not match
                    // No '*' seen yet, so this start offset cannot match.
                    if (lastWildcardPos == -1) {
                        break;
                    }
                    // no match for the current offset, so rewind
                    i = lastWildcardIndex;
                    // '*' cannot extend past the end or a newline, no sense to continue
                    if (breakOnNewline && (lastWildcardPos == end || value[lastWildcardPos] == '\n')) {
                        break;
                    }
                    pos = ++lastWildcardPos;
                }
            } while (true);
            // Exact and prefix modes try only the first offset.
            if (match_type != SUBSTRING_MODE) {
                return NO_MATCH;
            }
            // not found yet here
        }
        return NO_MATCH;
    }
    
    /**
     * Returns only the start index, or -1 when there is none. With patternMatch off, exact and
     * prefix modes still go through searchPattern. Its wildcard tests are then disabled, so the
     * pattern is compared literally.
     */
    private int match(char value[], int begin, int end, int match_type) {
        if (!patternMatch && match_type == SUBSTRING_MODE) {
            return searchPlain(value, begin, end).getStartIndex();
        }
        else {
            return searchPattern(value, begin, end, match_type).getStartIndex();
        }
    }
    
    /**
     * Searches for a match of this regular expression in an arbitrary substring of this string.
     * @param text searched string.
     * @param beginIndex index of the first character of the searched substring in the text.
     * @param endIndex index of the very next character after the last one of the substring (<code>text.substring(beginIndex, endIndex)</code>).
     * This parameter must be not greater than length of the <code>text</code> parameter.
     * @return result of the match. {@link #NO_MATCH} value means that no substring, that match
     * this regular expression, was found. Any other {@link MatchResult} means that a matching
     * substring was found. The {@link MatchResult#getStartIndex()} method for that object returns the
     * beginning index of the first found substring that matches this regular expression.
     * Method {@link MatchResult#getLength()} for that object returns length
     * of the first found substring that matches this regular expression.
     */
    public MatchResult findSubstringMatch(char text[], int beginIndex, int endIndex) {
        // Calls the search directly to keep the match length, which match() drops.
        return patternMatch ? searchPattern(text, beginIndex, endIndex, SUBSTRING_MODE) : searchPlain(text, beginIndex, endIndex);
    }
    
    /**
     * Searches for a match of this regular expression in an arbitrary substring of this string.
     * @param text searched string as character array.
     * @param beginIndex index of the first character of the searched substring in the text.
     * @param endIndex index of the very next character after the last one of the substring (<code>text.substring(beginIndex, endIndex)</code>).
     * This parameter must be not greater than length of the <code>text</code> parameter.
     * @return start index of the first substring match. -1 means if no substring match was found.
     */
    public int substringMatch(char text[], int beginIndex, int endIndex) {
        return match(text, beginIndex, endIndex, SUBSTRING_MODE);
    }
    
    /**
     * Whether this regular expression matches the specified text exactly.
     * @param text text to check.
     * @param beginIndex index of the first character of the searched substring in the text.
     * @param endIndex index of the very next character after the last one of the substring (<code>text.substring(beginIndex, endIndex)</code>).
     * This parameter must be not greater than length of the <code>text</code> parameter.
     * @return <code>true</code> if this regular expression matches the specified text exactly. <code>false</code> otherwise.
     */
    public boolean exactMatch(char text[], int beginIndex, int endIndex) {
        // Exact mode tries only beginIndex, so the result is either beginIndex or -1.
        return match(text, beginIndex, endIndex, EXACT_MODE) == beginIndex;
    }
    
    /**
     * Whether this regular expression matches the specified text as its prefix.
     * @param text text to check.
     * @param beginIndex index of the first character of the searched substring in the text.
     * @param endIndex index of the very next character after the last one of the substring (<code>text.substring(beginIndex, endIndex)</code>).
     * This parameter must be not greater than length of the <code>text</code> parameter.
     * @return <code>true</code> if this regular expression matches the specified text as its prefix. <code>false</code> otherwise.
     */
    public boolean prefixMatch(char text[], int beginIndex, int endIndex) {
        return match(text, beginIndex, endIndex, PREFIX_MODE) == beginIndex;
    }
    
    /**
     * Searches for a match of this regular expression in whole given text.
     * @param text searched text.
     * @return index of the first substring match. -1 means if no substring match was found.
     */
    public int substringMatch(char text[]) {
        return match(text, 0, text.length, SUBSTRING_MODE);
    }
    
    /**
     * Whether this regular expression matches the specified text exactly.
     * @param text text to check.
     * @return <code>true</code> if this regular expression matches the specified text exactly. <code>false</code> otherwise.
     */
    public boolean exactMatch(char text[]) {
        return match(text, 0, text.length, EXACT_MODE) == 0;
    }
    
    /**
     * Whether this regular expression matches the specified text as its prefix.
     * @param text text to check.
     * @return <code>true</code> if this regular expression matches the specified text as its prefix. <code>false</code> otherwise.
     */
    public boolean prefixMatch(char text[]) {
        return match(text, 0, text.length, PREFIX_MODE) == 0;
    }
    
    /**
     * Searches for a match of this regular expression in an arbitrary substring of this string.
     * @param text searched string.
     * @return result of the match. {@link #NO_MATCH} value means that no substring, that match
     * this regular expression, was found. Any other {@link MatchResult} means that a matching
     * substring was found. The {@link MatchResult#getStartIndex()} method for that object returns the
     * beginning index of the first found substring that matches this regular expression.
     * Method {@link MatchResult#getLength()} for that object returns length
     * of the first found substring that matches this regular expression.
     */
    public MatchResult findSubstringMatch(String text) {
        char chars[] = text.toCharArray();
        return patternMatch ? searchPattern(chars, 0, chars.length, SUBSTRING_MODE) : searchPlain(chars, 0, chars.length);
    }
    
    /**
     * Searches for a match of this regular expression in whole given String.
     * @param text searched String.
     * @return index of the first substring match. -1 means if no substring match was found.
     */
    public int substringMatch(String text) {
        char chars[] = text.toCharArray();
        return match(chars, 0, chars.length, SUBSTRING_MODE);
    }
    
    /**
     * Whether this regular expression matches the specified text exactly.
     * @param text text to check.
     * @return <code>true</code> if this regular expression matches the specified text exactly. <code>false</code> otherwise.
     */
    public boolean exactMatch(String text) {
        char chars[] = text.toCharArray();
        return match(chars, 0, chars.length, EXACT_MODE) == 0;
    }
    
    /**
     * Whether this regular expression matches the specified text as its prefix.
     * @param text text to check.
     * @return <code>true</code> if this regular expression matches the specified text as its prefix. <code>false</code> otherwise.
     */
    public boolean prefixMatch(String text) {
        char chars[] = text.toCharArray();
        return match(chars, 0, chars.length, PREFIX_MODE) == 0;
    }
    
    /**
     * Whether this regular expression is treated as regular expression with wildcards or just
     * as a substring.
     * @return <code>true</code> means that this regular expression is treated as regular expression
     * with wildcards. <code>false</code> means that it is just a substring.
     */
    public boolean isPatternMatch() {
        return patternMatch;
    }
    
    /**
     * Whether this regular expression treated as regular expression with wildcards or just
     * as a substring.
     * @param b <code>true</code> to treat it as regular expression with wildcards.
     * @see #isPatternMatch()
     */
    public void setPatternMatch(boolean b) {
        // Takes effect on the next match; the stored pattern is not re-read.
        this.patternMatch = b;
    }
    
    /**
     * Whether the <code>'*'</code> wildcard stops at a newline symbol.
     * @return <code>true</code> if the <code>'*'</code> wildcard does not match the '\n' char.
     * Otherwise it may match any set of chars.
     */
    public boolean isBreakOnNewline() {
        return breakOnNewline;
    }
    
    /**
     * Whether the <code>'*'</code> wildcard stops at a newline symbol.
     * @param b if <code>true</code> the <code>'*'</code> wildcard does not match the '\n' char.
     * Otherwise if <code>false</code> it may match any set of chars.
     * @see #isBreakOnNewline()
     */
    public void setBreakOnNewline(boolean b) {
        this.breakOnNewline = b;
    }
    
    /**
     * @return <code>true</code> if matching of text with this regular expression is case-sensitive.
     */
    public boolean isCaseSensitive() {
        return caseSensitive;
    }
    
    /**
     * Whether specified character is wildcard or escape character.
     * @param c character to check.
     * @return <code>true</code> if specified character is wildcard or escape character.
     * @see #CHAR_WILDCARD
     * @see #CHAR_ANY
     * @see #CHAR_ESCAPE
     */
    public static boolean isSpecialChar(char c) {
        return (c == CHAR_ANY || c == CHAR_WILDCARD || c == CHAR_ESCAPE);
    }
}
