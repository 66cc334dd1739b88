/*
 * Keeps the default value of every column setting as a property registered under its key in one
 * property set. reset restores them all at once, and getProperty or setProperty reach any of them
 * by key. Non-null getters assert with !! that a value is stored, and setters write whatever they
 * are given. The file-private getValue and setValue let Kotlin vars delegate straight to a
 * MutableProperty, so each var and its property always hold the same value.
 */
package com.zalrora

import com.macrofocus.common.format.CPFormat
import com.macrofocus.common.interval.MutableBoundedInterval
import com.macrofocus.common.properties.MutableProperties
import com.macrofocus.common.properties.MutableProperty
import com.macrofocus.common.properties.SimpleProperties
import com.macrofocus.common.properties.SimpleProperty
import kotlin.reflect.KProperty
import org.jetbrains.skia.Font
import org.mkui.color.MkColor
import org.mkui.color.colorOf
import org.mkui.colormap.MutableColorMap
import org.mkui.font.CPFontFactory
import org.mkui.graphics.Insets
import org.mkui.labeling.EnhancedLabel
import javax.swing.SwingConstants

/**
 * The shared defaults of the column settings: every key registered with a plain value, to which
 * [reset] returns it. The columns' [OverridingTreeMapColumnSettings] read through to these.
 */
class DefaultTreeMapColumnSettings : AbstractTreeMapColumnSettings() {

    /**
     * Declared first because Kotlin runs initialisers in declaration order. Every createProperty
     * below needs this set, and moving it lower would leave it null when they run.
     */
    override val properties: MutableProperties<String> = SimpleProperties()

    /**
     * The defaults override nothing.
     */
    override val overrideDefaultsProperty: MutableProperty<Boolean> = SimpleProperty(false)

    /**
     * This property is created directly rather than through properties, so reset leaves it alone
     * and getProperty cannot reach it by key.
     */
    override var isOverrideDefaults: Boolean by overrideDefaultsProperty

    override val isDefaults: Boolean
        get() = true

    override val algorithmProperty: MutableProperty<Algorithm> =
        properties.createProperty(PROPERTY_ALGORITHM, SquarifiedAlgorithm())
    override val algorithm: Algorithm
        get() = algorithmProperty.value
    override fun setAlgorithm(algorithm: Algorithm?) {
        // Writes through the key, reaching the same property that algorithmProperty holds.
        setProperty(PROPERTY_ALGORITHM, algorithm)
    }

    override val aggregationProperty: MutableProperty<Aggregation?> =
        properties.createProperty(PROPERTY_AGGREGATION, SumAggregation())
    /**
     * Reading or writing aggregation reads or writes aggregationProperty.value through the file's
     * delegate operators; every by below works the same way.
     */
    override var aggregation: Aggregation? by aggregationProperty

    override val scaleProperty: MutableProperty<Scale?> = properties.createProperty(PROPERTY_SCALE, OriginalScale())
    override var scale: Scale? by scaleProperty

    override val nestingProperty: MutableProperty<Nesting?> = properties.createProperty(PROPERTY_NESTING, FixedNesting())
    override var nesting: Nesting? by nestingProperty

    override val orderingProperty: MutableProperty<Ordering?> =
        properties.createProperty(PROPERTY_ORDERING, OriginalOrdering())
    override val ordering: Ordering
        get() = orderingProperty.value!!
    override fun setOrdering(ordering: Ordering?) {
        orderingProperty.value = ordering
    }

    /**
     * Descending keeps the original order under OriginalOrdering.
     */
    override val orderingDirectionProperty: MutableProperty<Ordering.SortOrder?> =
        properties.createProperty(PROPERTY_ORDERING_DIRECTION, Ordering.SortOrder.Descending)
    override var orderingDirection: Ordering.SortOrder? by orderingDirectionProperty

    /**
     * 0 lets the algorithm alternate between the edges.
     */
    override val orderingVerticalVanishingPointProperty: MutableProperty<Int?> =
        properties.createProperty(PROPERTY_ORDERING_VERTICALVANISHINGPOINT, 0)
    override var orderingVerticalVanishingPoint: Int? by orderingVerticalVanishingPointProperty

    override val orderingHorizontalVanishingPointProperty: MutableProperty<Int?> =
        properties.createProperty(PROPERTY_ORDERING_HORIZONTALVANISHINGPOINT, 0)
    /**
     * Horizontal values are 2 for right and 4 for left, and the default 0 leaves the choice to the
     * algorithm, as for the vertical point.
     */
    override var orderingHorizontalVanishingPoint: Int? by orderingHorizontalVanishingPointProperty

    override val labelingProperty: MutableProperty<Labeling?> =
        properties.createProperty(PROPERTY_LABELING, OverlayLabeling())
    override var labeling: Labeling? by labelingProperty

    override val labelingFontProperty: MutableProperty<Font?> =
        properties.createProperty(PROPERTY_LABELING_FONT, CPFontFactory.getInstance().createDefaultFont())
    override val labelingFont: Font
        get() = labelingFontProperty.value!!
    override fun setLabelingFont(font: Font?) {
        labelingFontProperty.value = font
    }

    override val labelingForegroundProperty: MutableProperty<MkColor?> =
        properties.createProperty(PROPERTY_LABELING_FOREGROUND, colorOf(0, 0, 0))
    override val labelingForeground: MkColor
        get() = labelingForegroundProperty.value!!
    override fun setLabelingForeground(color: MkColor?) {
        labelingForegroundProperty.value = color
    }

    override val labelingEffectColorProperty: MutableProperty<MkColor?> =
        properties.createProperty(PROPERTY_LABELING_EFFECT_COLOR, null)
    override var labelingEffectColor: MkColor? by labelingEffectColorProperty

    override val labelingEffectProperty: MutableProperty<EnhancedLabel.Effect?> =
        properties.createProperty(PROPERTY_LABELING_EFFECT, EnhancedLabel.Effect.Plain)
    override var labelingEffect: EnhancedLabel.Effect? by labelingEffectProperty

    /**
     * Alignments are SwingConstants values: 0 centre, 1 top, 2 left, 3 bottom, 4 right.
     */
    override val labelingHorizontalAlignmentProperty: MutableProperty<Int?> =
        properties.createProperty(PROPERTY_LABELING_HORIZONTALALIGNMENT, SwingConstants.LEFT)
    override val labelingHorizontalAlignment: Int
        get() = labelingHorizontalAlignmentProperty.value!!
    override fun setLabelingHorizontalAlignment(alignment: Int?) {
        labelingHorizontalAlignmentProperty.value = alignment
    }

    override val labelingVerticalAlignmentProperty: MutableProperty<Int?> =
        properties.createProperty(PROPERTY_LABELING_VERTICALALIGNMENT, SwingConstants.TOP)
    override val labelingVerticalAlignment: Int
        get() = labelingVerticalAlignmentProperty.value!!
    override fun setLabelingVerticalAlignment(alignment: Int?) {
        labelingVerticalAlignmentProperty.value = alignment
    }

    override val labelingRenderingProperty: MutableProperty<EnhancedLabel.Rendering?> =
        properties.createProperty(PROPERTY_LABELING_RENDERING, EnhancedLabel.Rendering.Clip)
    /**
     * Leaf labels clip by default, while tooltips below default to word wrap.
     */
    override val labelingRendering: EnhancedLabel.Rendering
        get() = labelingRenderingProperty.value!!
    override fun setLabelingRendering(rendering: EnhancedLabel.Rendering?) {
        labelingRenderingProperty.value = rendering
    }

    override val labelingMinimumCharactersToDisplayProperty: MutableProperty<Int?> =
        properties.createProperty(PROPERTY_LABELING_MINIMUMCHARACTERSTODISPLAY, 3)
    /**
     * The same minimum of 3 characters applies to headers below.
     */
    override val labelingMinimumCharactersToDisplay: Int
        get() = labelingMinimumCharactersToDisplayProperty.value!!
    override fun setLabelingMinimumCharactersToDisplay(minimumCharactersToDisplay: Int?) {
        labelingMinimumCharactersToDisplayProperty.value = minimumCharactersToDisplay
    }

    override val labelingEffectOpacityProperty: MutableProperty<Float?> =
        properties.createProperty(PROPERTY_LABELING_EFFECTOPACITY, 1f)
    /**
     * The opacity defaults to 1, fully opaque, for leaf labels as for headers.
     */
    override var labelingEffectOpacity: Float? by labelingEffectOpacityProperty

    override val labelingShrinkTextToFitShapeProperty: MutableProperty<Boolean?> =
        properties.createProperty(PROPERTY_LABELING_SHRINKTEXTTOFITSHAPE, false)
    /**
     * Shrinking and resizing text to fit the shape both start off.
     */
    override val labelingShrinkTextToFitShape: Boolean
        get() = labelingShrinkTextToFitShapeProperty.value!!
    override fun setLabelingShrinkTextToFitShape(labelingShrinkTextToFitShape: Boolean?) {
        labelingShrinkTextToFitShapeProperty.value = labelingShrinkTextToFitShape
    }

    override val labelingResizeTextToFitShapeProperty: MutableProperty<Boolean?> =
        properties.createProperty(PROPERTY_LABELING_RESIZETEXTTOFITSHAPE, false)
    override val labelingResizeTextToFitShape: Boolean
        get() = labelingResizeTextToFitShapeProperty.value!!
    override fun setLabelingResizeTextToFitShape(labelingResizeTextToFitShape: Boolean?) {
        labelingResizeTextToFitShapeProperty.value = labelingResizeTextToFitShape
    }

    override val labelingFloatProperty: MutableProperty<Boolean?> =
        properties.createProperty(PROPERTY_LABELING_FLOAT, false)
    /**
     * Floating labels start off.
     */
    override val labelingFloat: Boolean
        get() = labelingFloatProperty.value!!
    override fun setLabelingFloat(labelingFloat: Boolean?) {
        labelingFloatProperty.value = labelingFloat
    }

    override val labelingContrastEnhancementProperty: MutableProperty<EnhancedLabel.ContrastEnhancement?> =
        properties.createProperty(PROPERTY_LABELING_CONTRASTENHANCEMENT, EnhancedLabel.ContrastEnhancement.BlackOrWhite)
    /**
     * AbstractLabeling passes labelingForeground and the leaf's colour through this setting to
     * choose the colour actually painted.
     */
    override val labelingContrastEnhancement: EnhancedLabel.ContrastEnhancement
        get() = labelingContrastEnhancementProperty.value!!
    override fun setLabelingContrastEnhancement(contrastEnhancement: EnhancedLabel.ContrastEnhancement?) {
        labelingContrastEnhancementProperty.value = contrastEnhancement
    }

    override val nestingAmountProperty: MutableProperty<Double?> =
        properties.createProperty(PROPERTY_NESTING_AMOUNT, 2.0)
    override val nestingAmount: Double
        get() = nestingAmountProperty.value!!
    override fun setNestingAmount(amount: Double?) {
        nestingAmountProperty.value = amount
    }

    override val nestingBackgroundProperty: MutableProperty<MkColor?> =
        properties.createProperty(PROPERTY_NESTING_BACKGROUND, colorOf(128, 128, 128))
    override val nestingBackground: MkColor
        get() = nestingBackgroundProperty.value!!
    override fun setNestingBackground(color: MkColor?) {
        nestingBackgroundProperty.value = color
    }

    override val headerFontProperty: MutableProperty<Font?> =
        properties.createProperty(PROPERTY_HEADER_FONT, CPFontFactory.getInstance().createDefaultFont())
    override val headerFont: Font
        get() = headerFontProperty.value!!
    override fun setHeaderFont(font: Font?) {
        headerFontProperty.value = font
    }

    override val headerForegroundProperty: MutableProperty<MkColor?> =
        properties.createProperty(PROPERTY_HEADER_FOREGROUND, colorOf(0, 0, 0))
    override val headerForeground: MkColor
        get() = headerForegroundProperty.value!!
    override fun setHeaderForeground(color: MkColor?) {
        headerForegroundProperty.value = color
    }

    override val headerBackgroundProperty: MutableProperty<MkColor?> =
        properties.createProperty(PROPERTY_HEADER_BACKGROUND, colorOf(192, 192, 192))
    override val headerBackground: MkColor
        get() = headerBackgroundProperty.value!!
    override fun setHeaderBackground(color: MkColor?) {
        headerBackgroundProperty.value = color
    }

    override val headerEffectColorProperty: MutableProperty<MkColor?> =
        properties.createProperty(PROPERTY_HEADER_EFFECT_COLOR, colorOf(255, 255, 255))
    /**
     * Unlike the labeling effect colour, the header effect colour has a non-null default, so its
     * getter asserts with !!.
     */
    override val headerEffectColor: MkColor
        get() = headerEffectColorProperty.value!!
    override fun setHeaderEffectColor(color: MkColor?) {
        headerEffectColorProperty.value = color
    }

    override val headerEffectProperty: MutableProperty<EnhancedLabel.Effect?> =
        properties.createProperty(PROPERTY_HEADER_EFFECT, EnhancedLabel.Effect.Emphasize)
    /**
     * Headers default to the Emphasize effect, while leaf labels default to Plain.
     */
    override var headerEffect: EnhancedLabel.Effect? by headerEffectProperty

    override val headerHorizontalAlignmentProperty: MutableProperty<Int?> =
        properties.createProperty(PROPERTY_HEADER_HORIZONTALALIGNMENT, SwingConstants.CENTER)
    /**
     * Headers start centred across the parent and at its top.
     */
    override var headerHorizontalAlignment: Int? by headerHorizontalAlignmentProperty

    override val headerVerticalAlignmentProperty: MutableProperty<Int?> =
        properties.createProperty(PROPERTY_HEADER_VERTICALALIGNMENT, SwingConstants.TOP)
    override var headerVerticalAlignment: Int? by headerVerticalAlignmentProperty

    override val headerRenderingProperty: MutableProperty<EnhancedLabel.Rendering?> =
        properties.createProperty(PROPERTY_HEADER_RENDERING, EnhancedLabel.Rendering.Clip)
    override var headerRendering: EnhancedLabel.Rendering? by headerRenderingProperty

    override val headerMinimumCharactersToDisplayProperty: MutableProperty<Int?> =
        properties.createProperty(PROPERTY_HEADER_MINIMUMCHARACTERSTODISPLAY, 3)
    override var headerMinimumCharactersToDisplay: Int? by headerMinimumCharactersToDisplayProperty

    override val headerEffectOpacityProperty: MutableProperty<Float?> =
        properties.createProperty(PROPERTY_HEADER_EFFECTOPACITY, 1f)
    override var headerEffectOpacity: Float? by headerEffectOpacityProperty

    override val headerInsetsProperty: MutableProperty<Insets?> =
        properties.createProperty(PROPERTY_HEADER_INSETS, Insets(0, 0, 0, 0))
    /**
     * Header insets start at zero on every side.
     */
    override var headerInsets: Insets? by headerInsetsProperty

    override val tooltipFontProperty: MutableProperty<Font?> =
        properties.createProperty(PROPERTY_TOOLTIP_FONT, CPFontFactory.getInstance().createDefaultFont())
    override val tooltipFont: Font
        get() = tooltipFontProperty.value!!
    override fun setTooltipFont(font: Font?) {
        tooltipFontProperty.value = font
    }

    override val tooltipForegroundProperty: MutableProperty<MkColor?> =
        properties.createProperty(PROPERTY_TOOLTIP_FOREGROUND, colorOf(0, 0, 0))
    override var tooltipForeground: MkColor? by tooltipForegroundProperty

    override val tooltipRenderingProperty: MutableProperty<EnhancedLabel.Rendering?> =
        properties.createProperty(PROPERTY_TOOLTIP_RENDERING, EnhancedLabel.Rendering.WordWrap)
    override var tooltipRendering: EnhancedLabel.Rendering? by tooltipRenderingProperty

    override val borderColorProperty: MutableProperty<MkColor?> =
        properties.createProperty(PROPERTY_BORDER_COLOR, colorOf(64, 64, 64))
    override var borderColor: MkColor? by borderColorProperty

    private val borderThicknessProperty: MutableProperty<Double> =
        properties.createProperty(PROPERTY_BORDER_THICKNESS, 1.0)
    override var borderThickness: Double by borderThicknessProperty

    override val borderThicknessInterval: MutableBoundedInterval?
        get() = null

    override val showLabelProperty: MutableProperty<Boolean?> =
        properties.createProperty(PROPERTY_TOOLTIP_SHOWLABEL, true)
    override val showLabel: Boolean
        get() = showLabelProperty.value!!
    override fun setShowLabel(show: Boolean?) {
        showLabelProperty.value = show
    }

    /**
     * No format: values are shown as they are.
     */
    override val formatProperty: MutableProperty<CPFormat<Any>?> = properties.createProperty(PROPERTY_FORMAT, null)
    override var format: CPFormat<Any>? by formatProperty

    /**
     * No colour map: the model picks one by the column's type.
     */
    override val colorMapProperty: MutableProperty<MutableColorMap?> = properties.createProperty(PROPERTY_COLORMAP, null)
    override var colorMap: MutableColorMap? by colorMapProperty

    override fun getProperty(key: String?): Any? {
        // Looks the key up in the shared set and returns whatever value is stored under it.
        return properties.getProperty<Any?>(key).value
    }

    override fun getPropertyOverride(key: String?): Any? {
        // The defaults have nothing to override, so the override value is the value itself.
        return getProperty(key)
    }

    override fun setProperty(property: String?, value: Any?) {
        // The key alone decides which property receives the value, which is how setAlgorithm
        // stores its argument.
        properties.getProperty<Any?>(property).value = value
    }

    override fun reset() {
        // Every registered property returns to the value given at its createProperty call, and
        // overrideDefaultsProperty keeps its own value.
        properties.reset()
    }
}

/**
 * A property delegated to a [MutableProperty] reads and writes its value.
 */
private operator fun <T> MutableProperty<T>.getValue(thisRef: Any?, property: KProperty<*>): T = value

/**
 * Private to this file, so only the delegations in this file use these operators.
 */
private operator fun <T> MutableProperty<T>.setValue(thisRef: Any?, property: KProperty<*>, newValue: T) {
    value = newValue
}
