/*
 * Editing tools that ToolsAdapter hands to its listener on a tap.
 */
package synelia.papeldeparede.vikkynsnorth.editarimagem.tools;

public enum EditTool {
    BRUSH,
    TEXT,
    ERASER,
    FILTER,
    EMOJI,
    STICKER
}
