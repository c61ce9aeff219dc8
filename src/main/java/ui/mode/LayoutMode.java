/*
 * Lists five modes as plain constants with no fields or methods.
 */
package ui.mode;

public enum LayoutMode {

    Translate,

    Scale,

    FixedBehind,

    FixedFront,

    MatchLayout
}
