/*
 * Routes generic key/value property updates onto the typed settings of a tree-map column. A caller
 * passes one of the string keys from the companion object together with a value. setProperty
 * matches the key exactly, casts the value to the type that setting expects, and hands it to the
 * matching property or setter, which TreeMapColumnSettings or a subclass supplies. An unrecognised
 * key only prints a message, while a value of the wrong type, or null, makes the cast throw. The
 * private enum mirrors the key strings by name.
 */
package com.zalrora

import com.macrofocus.common.format.CPFormat
import org.jetbrains.skia.Font
import org.mkui.color.MkColor
import org.mkui.colormap.MutableColorMap
import org.mkui.labeling.EnhancedLabel

/**
 * Abstract so that concrete column settings provide the storage behind each property that
 * setProperty writes. This class adds only the string-keyed dispatch and the key names.
 */
abstract class AbstractTreeMapColumnSettings : TreeMapColumnSettings {
    /**
     * Sets value of a property
     */
    override fun setProperty(property: String?, value: Any?) {
        // Matching is exact and case-sensitive on the string: "colormap" hits PROPERTY_COLORMAP,
        // but "colorMap" or a null property falls through to the else branch and is only printed,
        // never thrown.
        when (property) {
            // A null value throws here and in every other branch, since each one casts with as to
            // a non-null type.
            PROPERTY_COLORMAP -> colorMap = value as MutableColorMap
            // Generic arguments are erased at runtime, so this cast only checks that value is a
            // CPFormat. A format of any element type passes and is stored as CPFormat<Any>.
            PROPERTY_FORMAT -> format = value as CPFormat<Any>
            PROPERTY_ALGORITHM -> setAlgorithm(value as Algorithm)
            PROPERTY_NESTING -> nesting = value as Nesting
            PROPERTY_SCALE -> scale = value as Scale
            PROPERTY_AGGREGATION -> aggregation = value as Aggregation

            PROPERTY_ORDERING -> setOrdering(value as Ordering)
            PROPERTY_ORDERING_DIRECTION -> orderingDirection = value as Ordering.SortOrder
            // No numeric conversion happens: a boxed Long 5L or Double 5.0 throws
            // ClassCastException, and only an Int such as 5 is accepted. The same holds for every
            // other Int-typed key, such as the alignments and minimum character counts.
            PROPERTY_ORDERING_HORIZONTALVANISHINGPOINT -> orderingHorizontalVanishingPoint = value as Int
            PROPERTY_ORDERING_VERTICALVANISHINGPOINT -> orderingVerticalVanishingPoint = value as Int

            // The key string for this branch is "showLabel", with no tooltip prefix, even though
            // the constant is named PROPERTY_TOOLTIP_SHOWLABEL, so callers must send exactly
            // "showLabel".
            PROPERTY_TOOLTIP_SHOWLABEL -> setShowLabel(value as Boolean)

            PROPERTY_LABELING -> labeling = value as Labeling
            PROPERTY_LABELING_FONT -> setLabelingFont(value as Font)
            PROPERTY_LABELING_EFFECT -> labelingEffect = value as EnhancedLabel.Effect
            PROPERTY_LABELING_EFFECT_COLOR -> labelingEffectColor = value as MkColor
            // Must be a Float: passing 0.5 (a Double) throws, while 0.5f is accepted. The header
            // opacity key, PROPERTY_HEADER_EFFECTOPACITY, follows the same rule.
            PROPERTY_LABELING_EFFECTOPACITY -> labelingEffectOpacity = value as Float
            PROPERTY_LABELING_FOREGROUND -> setLabelingForeground(value as MkColor)
            PROPERTY_LABELING_HORIZONTALALIGNMENT -> setLabelingHorizontalAlignment(value as Int)
            PROPERTY_LABELING_MINIMUMCHARACTERSTODISPLAY -> setLabelingMinimumCharactersToDisplay(value as Int)
            PROPERTY_LABELING_RENDERING -> setLabelingRendering(value as EnhancedLabel.Rendering)
            PROPERTY_LABELING_VERTICALALIGNMENT -> setLabelingVerticalAlignment(value as Int)
            PROPERTY_LABELING_SHRINKTEXTTOFITSHAPE -> setLabelingShrinkTextToFitShape(value as Boolean)
            PROPERTY_LABELING_RESIZETEXTTOFITSHAPE -> setLabelingResizeTextToFitShape(value as Boolean)
            PROPERTY_LABELING_FLOAT -> setLabelingFloat(value as Boolean)

            // Expects a Double, so 0.25f (a Float) or the Int 1 throws; pass 0.25 or 1.0 instead.
            // Border thickness below also requires a Double.
            PROPERTY_NESTING_AMOUNT -> setNestingAmount(value as Double)
            PROPERTY_NESTING_BACKGROUND -> setNestingBackground(value as MkColor)

            PROPERTY_HEADER_BACKGROUND -> setHeaderBackground(value as MkColor)
            PROPERTY_HEADER_EFFECT -> headerEffect = value as EnhancedLabel.Effect
            PROPERTY_HEADER_EFFECT_COLOR -> setHeaderEffectColor(value as MkColor)
            PROPERTY_HEADER_EFFECTOPACITY -> headerEffectOpacity = value as Float
            PROPERTY_HEADER_FONT -> setHeaderFont(value as Font)
            PROPERTY_HEADER_FOREGROUND -> setHeaderForeground(value as MkColor)
            PROPERTY_HEADER_HORIZONTALALIGNMENT -> headerHorizontalAlignment = value as Int
            PROPERTY_HEADER_MINIMUMCHARACTERSTODISPLAY -> headerMinimumCharactersToDisplay = value as Int
            PROPERTY_HEADER_RENDERING -> headerRendering = value as EnhancedLabel.Rendering
            PROPERTY_HEADER_VERTICALALIGNMENT -> headerVerticalAlignment = value as Int

            PROPERTY_BORDER_COLOR -> borderColor = value as MkColor
            PROPERTY_BORDER_THICKNESS -> borderThickness = value as Double

            PROPERTY_TOOLTIP_FONT -> setTooltipFont(value as Font)
            PROPERTY_TOOLTIP_FOREGROUND -> tooltipForeground = value as MkColor
            PROPERTY_TOOLTIP_RENDERING -> tooltipRendering = value as EnhancedLabel.Rendering

            else -> println("Unknonw property $property")
        }
    }

    /**
     * Each entry is spelled exactly like the string of the PROPERTY_ constant with the matching
     * name, in the same order. A key string passed to setProperty can therefore be turned into an
     * entry with valueOf, which throws IllegalArgumentException for a string that has no entry.
     */
    private enum class PropertyType {
        algorithm,
        aggregation,
        scale,
        nesting,
        ordering,
        orderingDirection,
        orderingVerticalVanishingPoint,
        orderingHorizontalVanishingPoint,
        labeling,
        labelingForeground,
        labelingEffectColor,
        labelingFont,
        labelingEffect,
        labelingHorizontalAlignment,
        labelingVerticalAlignment,
        labelingRendering,
        labelingMinimumCharactersToDisplay,
        labelingEffectOpacity,
        labelingShrinkTextToFitShape,
        labelingResizeTextToFitShape,
        labelingFloat,
        labelingContrastEnhancement,
        nestingAmount,
        nestingBackground,
        headerForeground,
        headerEffectColor,
        headerBackground,
        headerFont,
        headerEffect,
        headerHorizontalAlignment,
        headerVerticalAlignment,
        headerRendering,
        headerMinimumCharactersToDisplay,
        headerEffectOpacity,
        headerInsets,
        tooltipForeground,
        tooltipFont,
        tooltipRendering,
        borderColor,
        borderThickness,
        format,
        showLabel,
        colormap,
        overrideDefaults
    }

    /**
     * Key strings accepted by setProperty. Each value is the camel-case name of its setting, and
     * callers and the enum entries above must use that exact spelling.
     */
    companion object {
        const val PROPERTY_ALGORITHM = "algorithm"
        const val PROPERTY_AGGREGATION = "aggregation"
        const val PROPERTY_SCALE = "scale"
        const val PROPERTY_NESTING = "nesting"
        const val PROPERTY_ORDERING = "ordering"
        const val PROPERTY_ORDERING_DIRECTION = "orderingDirection"
        const val PROPERTY_ORDERING_VERTICALVANISHINGPOINT = "orderingVerticalVanishingPoint"
        const val PROPERTY_ORDERING_HORIZONTALVANISHINGPOINT = "orderingHorizontalVanishingPoint"
        const val PROPERTY_LABELING = "labeling"
        const val PROPERTY_LABELING_FOREGROUND = "labelingForeground"
        const val PROPERTY_LABELING_EFFECT_COLOR = "labelingEffectColor"
        const val PROPERTY_LABELING_FONT = "labelingFont"
        const val PROPERTY_LABELING_EFFECT = "labelingEffect"
        const val PROPERTY_LABELING_HORIZONTALALIGNMENT = "labelingHorizontalAlignment"
        const val PROPERTY_LABELING_VERTICALALIGNMENT = "labelingVerticalAlignment"
        const val PROPERTY_LABELING_RENDERING = "labelingRendering"
        const val PROPERTY_LABELING_MINIMUMCHARACTERSTODISPLAY = "labelingMinimumCharactersToDisplay"
        const val PROPERTY_LABELING_EFFECTOPACITY = "labelingEffectOpacity"
        const val PROPERTY_LABELING_SHRINKTEXTTOFITSHAPE = "labelingShrinkTextToFitShape"
        const val PROPERTY_LABELING_RESIZETEXTTOFITSHAPE = "labelingResizeTextToFitShape"
        const val PROPERTY_LABELING_FLOAT = "labelingFloat"
        const val PROPERTY_LABELING_CONTRASTENHANCEMENT = "labelingContrastEnhancement"
        const val PROPERTY_NESTING_AMOUNT = "nestingAmount"
        const val PROPERTY_NESTING_BACKGROUND = "nestingBackground"
        const val PROPERTY_HEADER_FOREGROUND = "headerForeground"
        const val PROPERTY_HEADER_EFFECT_COLOR = "headerEffectColor"
        const val PROPERTY_HEADER_BACKGROUND = "headerBackground"
        const val PROPERTY_HEADER_FONT = "headerFont"
        const val PROPERTY_HEADER_EFFECT = "headerEffect"
        const val PROPERTY_HEADER_HORIZONTALALIGNMENT = "headerHorizontalAlignment"
        const val PROPERTY_HEADER_VERTICALALIGNMENT = "headerVerticalAlignment"
        const val PROPERTY_HEADER_RENDERING = "headerRendering"
        const val PROPERTY_HEADER_MINIMUMCHARACTERSTODISPLAY = "headerMinimumCharactersToDisplay"
        const val PROPERTY_HEADER_EFFECTOPACITY = "headerEffectOpacity"
        const val PROPERTY_HEADER_INSETS = "headerInsets"

        const val PROPERTY_TOOLTIP_FOREGROUND = "tooltipForeground"
        const val PROPERTY_TOOLTIP_FONT = "tooltipFont"
        const val PROPERTY_TOOLTIP_RENDERING = "tooltipRendering"

        const val PROPERTY_BORDER_COLOR = "borderColor"
        const val PROPERTY_BORDER_THICKNESS = "borderThickness"

        const val PROPERTY_FORMAT = "format"

        const val PROPERTY_TOOLTIP_SHOWLABEL = "showLabel"

        const val PROPERTY_COLORMAP = "colormap"
        const val PROPERTY_OVERRIDE_DEFAULTS = "overrideDefaults"
    }
}
