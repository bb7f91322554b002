/*
 * Turns characters from an ASCII_CharStream into Token objects for a search filter syntax: the
 * single-character operators ( ) & | ! = *, the pairs ~= >= <=, and kind 15 runs that start with a
 * letter and continue with letters or spaces. getNextToken skips tab, line feed, carriage return
 * and space, then jjMoveStringLiteralDfa0_0 matches operators with a switch and hands every other
 * character to the small NFA in jjMoveNfa_0. The result comes back through the shared fields
 * jjmatchedKind and jjmatchedPos, which jjFillToken turns into a token. End of input gives a kind
 * 0 token, and a character that nothing matches raises TokenMgrError.
 */
package oracle.dss.persistence.persistencemanager.server;

import java.io.IOException;

public class SearchFilterParserTokenManager
    implements SearchFilterParserConstants
{
	/**
	 * Always returns -1 because no partly matched operator leads into an NFA state, so an NFA
	 * started from this value matches nothing further.
	 */
	private final int jjStopStringLiteralDfa_0(int pos, long active)
    {
        return -1;
    }

    /**
     * Called when a two-character operator is not completed. The NFA starts from state -1 one
     * position on, so a lone '<', '>' or '~' leaves jjmatchedKind unset and getNextToken reports
     * an error.
     */
    private final int jjStartNfa_0(int pos, long active)
    {
        return jjMoveNfa_0(jjStopStringLiteralDfa_0(pos, active), pos + 1);
    }

    /**
     * Records a literal match of the given kind ending at pos and returns pos + 1, the number of
     * characters read.
     */
    private final int jjStopAtPos(int pos, int kind)
    {
        jjmatchedKind = kind;
        jjmatchedPos = pos;
        return pos + 1;
    }

    /**
     * Records a match, reads one more character and keeps running the NFA from the given state. At
     * end of input it returns with the recorded match unchanged.
     */
    private final int jjStartNfaWithStates_0(int pos, int kind, int state)
    {
        jjmatchedKind = kind;
        jjmatchedPos = pos;
        try
        {
            curChar = input_stream.readChar();
        }
        catch(IOException e)
        {
            return pos + 1;
        }
        return jjMoveNfa_0(state, pos + 1);
    }

    /**
     * Handles the first character of a token. A single-character operator is accepted at position
     * 0, while '<', '>' and '~' pass the kind bit of their two-character form (1 << 14, 1 << 13, 1
     * << 12) to the next step. Any other character starts the NFA at state 0.
     */
    private final int jjMoveStringLiteralDfa0_0()
    {
        switch(curChar)
        {
        case 33: // '!'
            return jjStopAtPos(0, 9);

        case 38: // '&'
            return jjStopAtPos(0, 7);

        case 40: // '('
            return jjStopAtPos(0, 5);

        case 41: // ')'
            return jjStopAtPos(0, 6);

        case 42: // '*'
            return jjStopAtPos(0, 11);

        case 61: // '='
            return jjStopAtPos(0, 10);

        case 60: // '<'
            return jjMoveStringLiteralDfa1_0(16384L);

        case 62: // '>'
            return jjMoveStringLiteralDfa1_0(8192L);

        case 124: // '|'
            return jjStopAtPos(0, 8);

        case 126: // '~'
            return jjMoveStringLiteralDfa1_0(4096L);
        }
        return jjMoveNfa_0(0, 0);
    }

    /**
     * Handles the second character of '~=', '>=' or '<='. The set bit in active picks kind 12, 13
     * or 14 when the character is '='. At end of input it returns 1 with no kind recorded, which
     * getNextToken treats as an error. Example: '>' passes 8192, and a following '=' gives kind 13
     * ending at position 1.
     */
    private final int jjMoveStringLiteralDfa1_0(long active)
    {
        try
        {
            curChar = input_stream.readChar();
        }
        catch(IOException e)
        {
            jjStopStringLiteralDfa_0(0, active);
            return 1;
        }
        switch(curChar)
        {
        case 61: // '='
            if((active & 4096L) != 0L)
                return jjStopAtPos(1, 12);
            if((active & 8192L) != 0L)
                return jjStopAtPos(1, 13);
            if((active & 16384L) != 0L)
                return jjStopAtPos(1, 14);
            break;
        }
        return jjStartNfa_0(0, active);
    }

    /**
     * Adds a state to the next round's list at most once per round, using jjrounds as a per-state
     * stamp of the last round that added it.
     */
    private final void jjCheckNAdd(int state)
    {
        if(jjrounds[state] != jjround)
        {
            jjstateSet[jjnewStateCnt++] = state;
            jjrounds[state] = jjround;
        }
    }

    private final void jjAddStates(int start, int end)
    {
        do
            jjstateSet[jjnewStateCnt++] = jjnextStates[start];
        while(start++ != end);
    }

    private final void jjCheckNAddTwoStates(int state1, int state2)
    {
        jjCheckNAdd(state1);
        jjCheckNAdd(state2);
    }

    private final void jjCheckNAddStates(int start, int end)
    {
        do
            jjCheckNAdd(jjnextStates[start]);
        while(start++ != end);
    }

    private final void jjCheckNAddStates(int start)
    {
        jjCheckNAdd(jjnextStates[start]);
        jjCheckNAdd(jjnextStates[start + 1]);
    }

    /**
     * Runs the NFA one character per loop and keeps the longest match. jjstateSet holds two halves
     * of two slots: states for the current character are read from one half while their successors
     * are written into the other, and startsAt flips between 0 and 2 each round. The loop ends
     * when a round adds no successor or input runs out, and it returns the position after the last
     * character read.
     */
    private final int jjMoveNfa_0(int startState, int curPos)
    {
        int startsAt = 0;
        jjnewStateCnt = 2;
        int index = 1;
        jjstateSet[0] = startState;
        int kind = 0x7fffffff;
        do
        {
            // When the round counter would reach the int maximum, every stamp is reset so that an
            // old stamp can never equal the new round.
            if(++jjround == 0x7fffffff)
                ReInitRounds();
            if(curChar < '@')
            {
                long mask = 1L << curChar;
                do
                    switch(jjstateSet[--index])
                    {
                    // State 1 (inside a word) also accepts a space, so "ab cd" is read as one kind
                    // 15 token, including any trailing spaces.
                    case 1: // '\001'
                        if(curChar != ' ')
                        {
                            continue;
                        }
                        kind = 15;
                        jjstateSet[jjnewStateCnt++] = 1;
                        break;
                    }
                while(index != startsAt);
            } else
            if(curChar < '\200')
            {
                // For characters 64 to 127 the bit index is the low six bits; for example, 'a'
                // (97) gives bit 33, which the letter mask has set.
                long mask = 1L << (curChar & 0x3f);
                do
                    switch(jjstateSet[--index])
                    {
                    case 0: // '\0'
                    case 1: // '\001'
                        // letters A-Z and a-z
                        if((0x7fffffe07fffffeL & mask) == 0L)
                        {
                            continue;
                        }
                        // Keeps the smallest kind seen in this round; kind 15 is the only kind the
                        // NFA produces.
                        if(kind > 15)
                        {
                            kind = 15;
                        }
                        jjCheckNAdd(1);
                        break;
                    }
                while(index != startsAt);
            } else
            {
                // Characters at or above 128 match no state, so every state is dropped and the
                // scan ends after this round.
                int hiByte = (curChar & 0xff) >> 6;
                long mask = 1L << (curChar & 0x3f);
                do
                {
                    int state = jjstateSet[--index];
                } while(index != startsAt);
            }
            // A state accepted this character, so the match is extended to curPos; this gives
            // longest-match behaviour.
            if(kind != 0x7fffffff)
            {
                jjmatchedKind = kind;
                jjmatchedPos = curPos;
                kind = 0x7fffffff;
            }
            curPos++;
            index = jjnewStateCnt;
            jjnewStateCnt = startsAt;
            // Example: for "ab(", the '(' adds no state, so index equals the new startsAt and 3 is
            // returned while jjmatchedPos stays 1.
            if(index == (startsAt = 2 - startsAt))
                return curPos;
            try
            {
                curChar = input_stream.readChar();
            }
            catch(IOException e)
            {
                return curPos;
            }
        } while(true);
    }

    /**
     * jjrounds has one stamp per NFA state (0 and 1), and jjstateSet has room for two halves of
     * two states each.
     */
    public SearchFilterParserTokenManager(ASCII_CharStream stream)
    {
        defaultLexState = 0;
        jjrounds = new int[2];
        jjstateSet = new int[4];
        input_stream = stream;
    }

    public SearchFilterParserTokenManager(ASCII_CharStream stream, int lexState)
    {
        this(stream);
        SwitchTo(lexState);
    }

    /**
     * Resets the position counters and round stamps so the same object can scan a new stream.
     */
    public void ReInit(ASCII_CharStream stream)
    {
        jjmatchedPos = jjnewStateCnt = 0;
        curLexState = defaultLexState;
        input_stream = stream;
        ReInitRounds();
    }

    private final void ReInitRounds()
    {
        // Starts the round counter above the stamp value 0x80000000 so that no state looks as if
        // it was already added.
        jjround = 0x80000001;
        for(int i = 2; i-- > 0;)
            jjrounds[i] = 0x80000000;

    }

    public void ReInit(ASCII_CharStream stream, int lexState)
    {
        ReInit(stream);
        SwitchTo(lexState);
    }

    public void SwitchTo(int lexState)
    {
        // Only state 0, the single entry in lexStateNames, is valid. Any other value throws with
        // code 2 and leaves curLexState unchanged.
        if(lexState >= 1 || lexState < 0)
        {
            throw new TokenMgrError((new StringBuilder()).append("Error: Ignoring invalid lexical state : ").append(lexState).append(". State unchanged.").toString(), 2);
        } else
        {
            curLexState = lexState;
            return;
        }
    }

    private final Token jjFillToken()
    {
        Token token = Token.newToken(jjmatchedKind);
        token.kind = jjmatchedKind;
        // Fixed operators take their text from jjstrLiteralImages. Kinds with a null entry, such
        // as 15, take the matched text from the stream.
        String literalImage = jjstrLiteralImages[jjmatchedKind];
        token.image = literalImage != null ? literalImage : input_stream.GetImage();
        token.beginLine = input_stream.getBeginLine();
        token.beginColumn = input_stream.getBeginColumn();
        token.endLine = input_stream.getEndLine();
        token.endColumn = input_stream.getEndColumn();
        return token;
    }

    public final Token getNextToken()
    {
        Token specialToken = null;
        int curPos = 0;
        int matchedPos;
        do
        {
            try
            {
                curChar = input_stream.BeginToken();
            }
            catch(IOException e)
            {
                // A failure to begin a token is treated as end of input and returns a kind 0
                // token.
                jjmatchedKind = 0;
                return jjFillToken();
            }
            try
            {
                input_stream.backup(0);
                // skip tab, line feed, carriage return and space
                while(curChar <= ' ' && (0x100002600L & 1L << curChar) != 0L)
                    curChar = input_stream.BeginToken();
            }
            catch(IOException e)
            {
                // Input ran out while skipping whitespace, so the loop restarts; there, a failing
                // BeginToken returns the kind 0 token.
                continue;
            }
            // The value 0x7fffffff means no match. If it is still set after the literal switch and
            // the NFA, the loop breaks into error reporting.
            jjmatchedKind = 0x7fffffff;
            jjmatchedPos = 0;
            matchedPos = jjMoveStringLiteralDfa0_0();
            if(jjmatchedKind == 0x7fffffff)
                break;
            // The NFA may read past the end of the match, and those extra characters are pushed
            // back. In the "ab(" example, matchedPos is 3 and jjmatchedPos is 1, so one character
            // goes back.
            if(jjmatchedPos + 1 < matchedPos)
                input_stream.backup(matchedPos - jjmatchedPos - 1);
            // Each kind has one bit in this mask. The value 65505 sets bits 0 and 5 to 15, so
            // every kind matched here is returned; a kind without its bit would be dropped and
            // scanning would continue.
            if((jjtoToken[jjmatchedKind >> 6] & 1L << (jjmatchedKind & 0x3f)) != 0L)
                return jjFillToken();
        } while(true);
        // Error path: it reads one character ahead to learn whether input has ended. At end of
        // input, the reported position moves past the failing character, onto the next line if
        // that character was a line break.
        int errorLine = input_stream.getEndLine();
        int errorColumn = input_stream.getEndColumn();
        String errorAfter = null;
        boolean eofSeen = false;
        try
        {
            input_stream.readChar();
            input_stream.backup(1);
        }
        catch(IOException e)
        {
            eofSeen = true;
            // The consumed text is reported only when more than one character was read.
            errorAfter = matchedPos > 1 ? input_stream.GetImage() : "";
            if(curChar == '\n' || curChar == '\r')
            {
                errorLine++;
                errorColumn = 0;
            } else
            {
                errorColumn++;
            }
        }
        if(!eofSeen)
        {
            input_stream.backup(1);
            errorAfter = matchedPos > 1 ? input_stream.GetImage() : "";
        }
        throw new TokenMgrError(eofSeen, curLexState, errorLine, errorColumn, errorAfter, curChar, 0);
    }

    private ASCII_CharStream input_stream;
    static final long jjtoToken[] = {
        65505L
    };
    static final long jjtoSkip[] = {
        30L
    };
    private final int jjrounds[];
    private final int jjstateSet[];
    protected char curChar;
    static final int jjnextStates[] = new int[0];
    /**
     * Indexed by kind: fixed text for operator kinds 5 to 14, and null for kinds whose text comes
     * from the input.
     */
    public static final String jjstrLiteralImages[] = {
        "", null, null, null, null, "(", ")", "&", "|", "!", 
        "=", "*", "~=", ">=", "<=", null, null
    };
    public static final String lexStateNames[] = {
        "DEFAULT"
    };
    int curLexState;
    int defaultLexState;
    /**
     * Next free slot in jjstateSet during an NFA round.
     */
    int jjnewStateCnt;
    int jjround;
    /**
     * Kind and last position of the longest match so far. They are written by jjStopAtPos and
     * jjMoveNfa_0 and read by getNextToken and jjFillToken.
     */
    int jjmatchedPos;
    int jjmatchedKind;

}
