/*
 * Describes one column's options as properties kept in a single property map. Each option is
 * reachable three ways: the MutableProperty object, a typed getter, and either a var or a setter
 * method; getProperty and setProperty reach the same values by string key. TreeMapLayout reads
 * algorithm, ordering, orderingDirection, both vanishing points and nesting from the settings of
 * each parent's group-by column. Where a getter is non-null but its setter takes null, readers
 * never see null while writers may pass it. The other options are nullable vars, and their readers
 * must handle null themselves.
 */
package com.zalrora

import com.macrofocus.common.format.CPFormat
import com.macrofocus.common.interval.MutableBoundedInterval
import com.macrofocus.common.properties.MutableProperties
import com.macrofocus.common.properties.MutableProperty
import org.jetbrains.skia.Font
import org.mkui.color.MkColor
import org.mkui.colormap.MutableColorMap
import org.mkui.graphics.Insets
import org.mkui.labeling.EnhancedLabel

/**
 * The options of one column: how the nodes grouped by it hold their children (algorithm, ordering,
 * nesting, labeling, headers) and how its values are aggregated, scaled, coloured and shown. Every
 * option is a property of [properties], under the key of the same name (the colour map under
 * "colormap").
 */
interface TreeMapColumnSettings {

    /**
     * While true, this column's own values are used; while false, the defaults'.
     */
    var isOverrideDefaults: Boolean

    /**
     * True for the shared defaults.
     */
    val isDefaults: Boolean

    val overrideDefaultsProperty: MutableProperty<Boolean>

    /**
     * Lets code that knows only an option's name, such as getProperty and setProperty with their
     * String keys, reach the values that the typed accessors read and write.
     */
    val properties: MutableProperties<String>

    val algorithmProperty: MutableProperty<Algorithm>
    /**
     * Must always yield an algorithm: TreeMapLayout calls it for every parent without a null
     * check, collects the distinct results, and runs both layout passes through them.
     */
    val algorithm: Algorithm
    fun setAlgorithm(algorithm: Algorithm?)

    val aggregationProperty: MutableProperty<Aggregation?>
    /**
     * The rule that TreeMapModel.getAggregateValue applies to a parent's leaves for this column;
     * it is nullable, so a column may have none.
     */
    var aggregation: Aggregation?

    val scaleProperty: MutableProperty<Scale?>
    /**
     * Applied to a leaf's size-column value by TreeMapModel.getSize, which then sums leaves into
     * parent sizes.
     */
    var scale: Scale?

    val nestingProperty: MutableProperty<Nesting?>
    /**
     * Null means no inset: TreeMapLayout then lays the children out in the parent's whole shape
     * and records that shape as the parent's nested shape.
     */
    var nesting: Nesting?

    val orderingProperty: MutableProperty<Ordering?>
    /**
     * Non-null because TreeMapLayout's sortedChildren calls sort on it directly for every parent,
     * in both passes.
     */
    val ordering: Ordering
    fun setOrdering(ordering: Ordering?)

    val orderingDirectionProperty: MutableProperty<Ordering.SortOrder?>
    /**
     * When null, TreeMapLayout sorts the children Descending.
     */
    var orderingDirection: Ordering.SortOrder?

    val orderingVerticalVanishingPointProperty: MutableProperty<Int?>
    /**
     * Both vanishing points go to depthFirstLayout and breadthFirstLayout, horizontal before
     * vertical, with null passed on as 0.
     */
    var orderingVerticalVanishingPoint: Int?

    val orderingHorizontalVanishingPointProperty: MutableProperty<Int?>
    var orderingHorizontalVanishingPoint: Int?

    val labelingProperty: MutableProperty<Labeling?>
    var labeling: Labeling?

    val labelingFontProperty: MutableProperty<Font?>
    val labelingFont: Font
    fun setLabelingFont(font: Font?)

    val labelingForegroundProperty: MutableProperty<MkColor?>
    val labelingForeground: MkColor
    fun setLabelingForeground(color: MkColor?)

    val labelingEffectColorProperty: MutableProperty<MkColor?>
    var labelingEffectColor: MkColor?

    val labelingEffectProperty: MutableProperty<EnhancedLabel.Effect?>
    var labelingEffect: EnhancedLabel.Effect?

    val labelingHorizontalAlignmentProperty: MutableProperty<Int?>
    val labelingHorizontalAlignment: Int
    fun setLabelingHorizontalAlignment(alignment: Int?)

    val labelingVerticalAlignmentProperty: MutableProperty<Int?>
    val labelingVerticalAlignment: Int
    fun setLabelingVerticalAlignment(alignment: Int?)

    val labelingRenderingProperty: MutableProperty<EnhancedLabel.Rendering?>
    val labelingRendering: EnhancedLabel.Rendering
    fun setLabelingRendering(rendering: EnhancedLabel.Rendering?)

    val labelingMinimumCharactersToDisplayProperty: MutableProperty<Int?>
    val labelingMinimumCharactersToDisplay: Int
    fun setLabelingMinimumCharactersToDisplay(minimumCharactersToDisplay: Int?)

    val labelingEffectOpacityProperty: MutableProperty<Float?>
    var labelingEffectOpacity: Float?

    val labelingShrinkTextToFitShapeProperty: MutableProperty<Boolean?>
    val labelingShrinkTextToFitShape: Boolean
    fun setLabelingShrinkTextToFitShape(labelingShrinkTextToFitShape: Boolean?)

    val labelingResizeTextToFitShapeProperty: MutableProperty<Boolean?>
    val labelingResizeTextToFitShape: Boolean
    fun setLabelingResizeTextToFitShape(labelingResizeTextToFitShape: Boolean?)

    val labelingFloatProperty: MutableProperty<Boolean?>
    val labelingFloat: Boolean
    fun setLabelingFloat(labelingFloat: Boolean?)

    val labelingContrastEnhancementProperty: MutableProperty<EnhancedLabel.ContrastEnhancement?>
    val labelingContrastEnhancement: EnhancedLabel.ContrastEnhancement
    fun setLabelingContrastEnhancement(contrastEnhancement: EnhancedLabel.ContrastEnhancement?)

    val nestingAmountProperty: MutableProperty<Double?>
    val nestingAmount: Double
    fun setNestingAmount(amount: Double?)

    val nestingBackgroundProperty: MutableProperty<MkColor?>
    val nestingBackground: MkColor
    fun setNestingBackground(color: MkColor?)

    val headerFontProperty: MutableProperty<Font?>
    val headerFont: Font
    fun setHeaderFont(font: Font?)

    val headerForegroundProperty: MutableProperty<MkColor?>
    val headerForeground: MkColor
    fun setHeaderForeground(color: MkColor?)

    val headerBackgroundProperty: MutableProperty<MkColor?>
    val headerBackground: MkColor
    fun setHeaderBackground(color: MkColor?)

    val headerEffectColorProperty: MutableProperty<MkColor?>
    val headerEffectColor: MkColor
    fun setHeaderEffectColor(color: MkColor?)

    /**
     * From here on, the header options are nullable vars, unlike the header font and colours
     * above, so readers of headerEffect through headerInsets must handle null.
     */
    val headerEffectProperty: MutableProperty<EnhancedLabel.Effect?>
    var headerEffect: EnhancedLabel.Effect?

    val headerHorizontalAlignmentProperty: MutableProperty<Int?>
    var headerHorizontalAlignment: Int?

    val headerVerticalAlignmentProperty: MutableProperty<Int?>
    var headerVerticalAlignment: Int?

    val headerRenderingProperty: MutableProperty<EnhancedLabel.Rendering?>
    var headerRendering: EnhancedLabel.Rendering?

    val headerMinimumCharactersToDisplayProperty: MutableProperty<Int?>
    var headerMinimumCharactersToDisplay: Int?

    val headerEffectOpacityProperty: MutableProperty<Float?>
    var headerEffectOpacity: Float?

    val headerInsetsProperty: MutableProperty<Insets?>
    var headerInsets: Insets?

    val tooltipFontProperty: MutableProperty<Font?>
    val tooltipFont: Font
    fun setTooltipFont(font: Font?)

    val tooltipForegroundProperty: MutableProperty<MkColor?>
    var tooltipForeground: MkColor?

    val tooltipRenderingProperty: MutableProperty<EnhancedLabel.Rendering?>
    var tooltipRendering: EnhancedLabel.Rendering?

    val borderColorProperty: MutableProperty<MkColor?>
    var borderColor: MkColor?

    var borderThickness: Double

    /**
     * The range offered for the border thickness, or null when there is none.
     */
    val borderThicknessInterval: MutableBoundedInterval?

    /**
     * Whether the tooltip shows the column name before the value.
     */
    val showLabelProperty: MutableProperty<Boolean?>
    val showLabel: Boolean
    fun setShowLabel(show: Boolean?)

    val formatProperty: MutableProperty<CPFormat<Any>?>
    /**
     * Typed CPFormat<Any> so that one formatter can take any value of the column;
     * TreeMapModel.getStringValue turns values into text through it.
     */
    var format: CPFormat<Any>?

    val colorMapProperty: MutableProperty<MutableColorMap?>
    /**
     * When null, TreeMapModel.getColorMap falls back to the predefined map for the column's type,
     * which for numbers is a gradient.
     */
    var colorMap: MutableColorMap?

    /**
     * The value in effect for the key.
     */
    fun getProperty(key: String?): Any?

    /**
     * The value set on this column for the key.
     */
    fun getPropertyOverride(key: String?): Any?

    fun setProperty(property: String?, value: Any?)

    /**
     * Returns the options to their initial values.
     */
    fun reset()
}
