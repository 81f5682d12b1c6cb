package com.mitanor.sketchphotoeditor.Utils;

/**
 * Filter rules for the 22 effect thumbnails (filter_0 to filter_21), written in the rule string
 * syntax of the GPU image filter library (org.wysaid, "@method args ..."). Index i is the rule of
 * thumbnail i; index 0 is the original picture.
 */
public class FilterConfigs {

    public static final String[] configs = {
            // 0: original picture
            "",
            // 1: pencil sketch
            "@style sketch 1.0",
            // 2: coloured pencil, the sketch mixed with the colours
            "@style sketch 0.5",
            // 3: grey pencil on a desaturated picture
            "@adjust saturation 0 @style sketch 0.8",
            // 4: edge outlines
            "@style edge 1.0 2.0",
            // 5: grey outlines
            "@adjust saturation 0 @style edge 0.6 1.5",
            // 6: fine cross-hatching
            "@style crosshatch 0.02 0.003",
            // 7: wide cross-hatching with more contrast
            "@adjust contrast 1.3 @style crosshatch 0.03 0.002",
            // 8: high-contrast black and white
            "@adjust saturation 0 @adjust contrast 1.5",
            // 9: light grey, highlights lifted
            "@adjust saturation 0 @adjust level 0 0.8 1.0",
            // 10: black and white mixed per colour range
            "@adjust monochrome 0.4 0.6 0.4 0.6 0.2 0.8",
            // 11: grey relief
            "@adjust saturation 0 @style emboss 1.0 2.0 1.57",
            // 12: newspaper halftone
            "@adjust saturation 0 @style halftone 2.0",
            // 13: light pencil
            "@style sketch 0.9 @adjust brightness 0.15",
            // 14: dark pencil
            "@style sketch 0.9 @adjust contrast 1.6",
            // 15: pencil on warm, sepia-toned paper
            "@style sketch 0.8 @curve R(0, 40) (255, 255) G(0, 25) (255, 240) B(0, 10) (255, 205)",
            // 16: pencil with darkened corners
            "@style sketch 0.7 @vignette 0.1 0.9",
            // 17: thick dark outlines
            "@style edge 0.8 3.0 @adjust contrast 1.4",
            // 18: charcoal, sharpened grey with contrast
            "@adjust saturation 0 @adjust sharpen 5 @adjust contrast 1.3",
            // 19: vivid coloured pencil
            "@adjust saturation 1.4 @style sketch 0.6",
            // 20: ink, grey with a steep tone curve
            "@adjust saturation 0 @curve RGB(0, 0) (90, 40) (170, 220) (255, 255)",
            // 21: smoothed picture with soft outlines
            "@style mid @style edge 0.9 1.5"
    };
}
