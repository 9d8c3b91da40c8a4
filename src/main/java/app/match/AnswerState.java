/*
 * Names five states an answer can take, such as CORRECT or WRONG.
 */
package app.match;

public enum AnswerState {
    NOT_YET_ANSWERED,
    ACTIVE,
    CORRECT,
    WRONG,
    NOT_ANSWERED
}
