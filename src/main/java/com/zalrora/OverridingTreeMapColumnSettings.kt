/*
 * Provides tree map column settings whose every value is stored in one OverrideProperties object,
 * built from the supplied default settings' properties and a Boolean flag saying whether this
 * object overrides them. Each setting is exposed three ways: a property getter that looks the key
 * up in that object on every access, a value getter that reads the property's value, and a setter
 * that writes through setProperty by the same key string. The flag starts true, and reset() reads
 * it to decide whether to reset the defaults object or this object's own properties. Value getters
 * declared non-null use !!, so they throw when the stored value is null.
 */
package com.zalrora

import com.macrofocus.common.format.CPFormat
import com.macrofocus.common.interval.MutableBoundedInterval
import com.macrofocus.common.properties.MutableProperty
import com.macrofocus.common.properties.OverrideProperties
import com.macrofocus.common.properties.SimpleProperty
import org.jetbrains.skia.Font
import org.mkui.color.MkColor
import org.mkui.colormap.MutableColorMap
import org.mkui.graphics.Insets
import org.mkui.labeling.EnhancedLabel

/**
 * Overrides the default tree map column settings.
 */
class OverridingTreeMapColumnSettings(
    private val defaultSettings: TreeMapColumnSettings
) : AbstractTreeMapColumnSettings() {

    /**
     * Backing flag shared three ways: the isOverrideDefaults accessor, overrideDefaultsProperty
     * and the OverrideProperties constructor all use this one object. It starts as true, so a new
     * instance takes the override branch of reset() until the flag is cleared.
     */
    private val overrideDefaults: MutableProperty<Boolean> = SimpleProperty(true)

    /**
     * Reads and writes go straight to the shared flag object, so a change made here is the same
     * change seen through overrideDefaultsProperty and by the properties object.
     */
    override var isOverrideDefaults: Boolean
        get() = overrideDefaults.value
        set(value) {
            overrideDefaults.value = value
        }

    /**
     * Always false for this class, whatever the override flag holds.
     */
    override val isDefaults: Boolean
        get() = false

    override val overrideDefaultsProperty: MutableProperty<Boolean> = overrideDefaults
    /**
     * Built once, when the instance is created, from whatever properties object defaultSettings
     * returns at that moment. Every key used below is resolved through this object.
     */
    override val properties: OverrideProperties =
        object : OverrideProperties(defaultSettings.properties, overrideDefaults) {}

    /**
     * Looked up by key on each access rather than cached, so the key string here must match the
     * one the setter passes to setProperty.
     */
    override val algorithmProperty: MutableProperty<Algorithm>
        get() = properties.getProperty<Algorithm>("algorithm")
    /**
     * The !! makes this throw NullPointerException when the stored value is null. For example,
     * setAlgorithm(null) followed by a read of algorithm fails here.
     */
    override val algorithm: Algorithm
        get() = algorithmProperty.value!!
    /**
     * Takes a nullable argument even though the matching getter is non-null; null is written
     * through unchanged.
     */
    override fun setAlgorithm(algorithm: Algorithm?) {
        setProperty("algorithm", algorithm)
    }
    /**
     * Nullable settings such as this one return null as is, unlike the !! getters, which throw.
     */
    override val aggregationProperty: MutableProperty<Aggregation?>
        get() = properties.getProperty<Aggregation>("aggregation")
    override var aggregation: Aggregation?
        get() = aggregationProperty.value
        set(value) {
            setProperty("aggregation", value)
        }
    override val scaleProperty: MutableProperty<Scale?>
        get() = properties.getProperty<Scale>("scale")
    override var scale: Scale?
        get() = scaleProperty.value
        set(value) {
            setProperty("scale", value)
        }
    override val nestingProperty: MutableProperty<Nesting?>
        get() = properties.getProperty<Nesting>("nesting")
    override var nesting: Nesting?
        get() = nestingProperty.value
        set(value) {
            setProperty("nesting", value)
        }

    /**
     * The type argument is inferred from the declared property type, so the lookup is the same as
     * the explicit form used for algorithm.
     */
    override val orderingProperty: MutableProperty<Ordering?>
        get() = properties.getProperty("ordering")
    /**
     * Non-null view of ordering: it throws if the stored ordering is null.
     */
    override val ordering: Ordering
        get() = orderingProperty.value!!
    override fun setOrdering(ordering: Ordering?) {
        setProperty("ordering", ordering)
    }
    override val orderingDirectionProperty: MutableProperty<Ordering.SortOrder?>
        get() = properties.getProperty("orderingDirection")
    override var orderingDirection: Ordering.SortOrder?
        get() = orderingDirectionProperty.value
        set(value) {
            setProperty("orderingDirection", value)
        }

    /**
     * The two vanishing points are separate keys and may be set independently. Each is nullable,
     * so neither getter throws.
     */
    override val orderingVerticalVanishingPointProperty: MutableProperty<Int?>
        get() = properties.getProperty("orderingVerticalVanishingPoint")
    override var orderingVerticalVanishingPoint: Int?
        get() = orderingVerticalVanishingPointProperty.value
        set(value) {
            setProperty("orderingVerticalVanishingPoint", value)
        }
    override val orderingHorizontalVanishingPointProperty: MutableProperty<Int?>
        get() = properties.getProperty("orderingHorizontalVanishingPoint")
    override var orderingHorizontalVanishingPoint: Int?
        get() = orderingHorizontalVanishingPointProperty.value
        set(value) {
            setProperty("orderingHorizontalVanishingPoint", value)
        }

    override val labelingProperty: MutableProperty<Labeling?>
        get() = properties.getProperty("labeling")
    override var labeling: Labeling?
        get() = labelingProperty.value
        set(value) {
            setProperty("labeling", value)
        }

    /**
     * The labeling font, foreground, alignments, rendering, minimum character count, shrink,
     * resize, float and contrast enhancement getters use !!. The effect, effect colour and effect
     * opacity getters return nullable values.
     */
    override val labelingFontProperty: MutableProperty<Font?>
        get() = properties.getProperty("labelingFont")
    override val labelingFont: Font
        get() = labelingFontProperty.value!!
    override fun setLabelingFont(font: Font?) {
        setProperty("labelingFont", font)
    }
    override val labelingForegroundProperty: MutableProperty<MkColor?>
        get() = properties.getProperty("labelingForeground")
    override val labelingForeground: MkColor
        get() = labelingForegroundProperty.value!!
    override fun setLabelingForeground(color: MkColor?) {
        setProperty("labelingForeground", color)
    }
    override val labelingEffectColorProperty: MutableProperty<MkColor?>
        get() = properties.getProperty("labelingEffectColor")
    override var labelingEffectColor: MkColor?
        get() = labelingEffectColorProperty.value
        set(value) {
            setProperty("labelingEffectColor", value)
        }
    override val labelingEffectProperty: MutableProperty<EnhancedLabel.Effect?>
        get() = properties.getProperty("labelingEffect")
    override var labelingEffect: EnhancedLabel.Effect?
        get() = labelingEffectProperty.value
        set(value) {
            setProperty("labelingEffect", value)
        }
    override val labelingHorizontalAlignmentProperty: MutableProperty<Int?>
        get() = properties.getProperty("labelingHorizontalAlignment")
    /**
     * The read unboxes the stored Int and fails if it is null. Any value is accepted on write,
     * since setLabelingHorizontalAlignment does no range check.
     */
    override val labelingHorizontalAlignment: Int
        get() = labelingHorizontalAlignmentProperty.value!!
    override fun setLabelingHorizontalAlignment(alignment: Int?) {
        setProperty("labelingHorizontalAlignment", alignment)
    }
    override val labelingVerticalAlignmentProperty: MutableProperty<Int?>
        get() = properties.getProperty("labelingVerticalAlignment")
    override val labelingVerticalAlignment: Int
        get() = labelingVerticalAlignmentProperty.value!!
    override fun setLabelingVerticalAlignment(alignment: Int?) {
        setProperty("labelingVerticalAlignment", alignment)
    }
    override val labelingRenderingProperty: MutableProperty<EnhancedLabel.Rendering?>
        get() = properties.getProperty("labelingRendering")
    override val labelingRendering: EnhancedLabel.Rendering
        get() = labelingRenderingProperty.value!!
    override fun setLabelingRendering(rendering: EnhancedLabel.Rendering?) {
        setProperty("labelingRendering", rendering)
    }
    /**
     * A nullable Int on the property side, but a non-null Int on the value side, so a stored null
     * only surfaces when labelingMinimumCharactersToDisplay is read.
     */
    override val labelingMinimumCharactersToDisplayProperty: MutableProperty<Int?>
        get() = properties.getProperty("labelingMinimumCharactersToDisplay")
    override val labelingMinimumCharactersToDisplay: Int
        get() = labelingMinimumCharactersToDisplayProperty.value!!
    override fun setLabelingMinimumCharactersToDisplay(minimumCharactersToDisplay: Int?) {
        setProperty("labelingMinimumCharactersToDisplay", minimumCharactersToDisplay)
    }
    override val labelingEffectOpacityProperty: MutableProperty<Float?>
        get() = properties.getProperty("labelingEffectOpacity")
    override var labelingEffectOpacity: Float?
        get() = labelingEffectOpacityProperty.value
        set(value) {
            setProperty("labelingEffectOpacity", value)
        }
    override val labelingShrinkTextToFitShapeProperty: MutableProperty<Boolean?>
        get() = properties.getProperty("labelingShrinkTextToFitShape")
    override val labelingShrinkTextToFitShape: Boolean
        get() = labelingShrinkTextToFitShapeProperty.value!!
    override fun setLabelingShrinkTextToFitShape(labelingShrinkTextToFitShape: Boolean?) {
        setProperty("labelingShrinkTextToFitShape", labelingShrinkTextToFitShape)
    }
    override val labelingResizeTextToFitShapeProperty: MutableProperty<Boolean?>
        get() = properties.getProperty("labelingResizeTextToFitShape")
    override val labelingResizeTextToFitShape: Boolean
        get() = labelingResizeTextToFitShapeProperty.value!!
    override fun setLabelingResizeTextToFitShape(labelingResizeTextToFitShape: Boolean?) {
        setProperty("labelingResizeTextToFitShape", labelingResizeTextToFitShape)
    }
    override val labelingFloatProperty: MutableProperty<Boolean?>
        get() = properties.getProperty("labelingFloat")
    override val labelingFloat: Boolean
        get() = labelingFloatProperty.value!!
    override fun setLabelingFloat(labelingFloat: Boolean?) {
        setProperty("labelingFloat", labelingFloat)
    }
    override val labelingContrastEnhancementProperty: MutableProperty<EnhancedLabel.ContrastEnhancement?>
        get() = properties.getProperty("labelingContrastEnhancement")
    override val labelingContrastEnhancement: EnhancedLabel.ContrastEnhancement
        get() = labelingContrastEnhancementProperty.value!!
    override fun setLabelingContrastEnhancement(contrastEnhancement: EnhancedLabel.ContrastEnhancement?) {
        setProperty("labelingContrastEnhancement", contrastEnhancement)
    }

    /**
     * nestingAmount is read through !!, so the key must hold a Double before any read. Nothing
     * here clamps the amount.
     */
    override val nestingAmountProperty: MutableProperty<Double?>
        get() = properties.getProperty("nestingAmount")
    override val nestingAmount: Double
        get() = nestingAmountProperty.value!!
    override fun setNestingAmount(amount: Double?) {
        setProperty("nestingAmount", amount)
    }
    override val nestingBackgroundProperty: MutableProperty<MkColor?>
        get() = properties.getProperty("nestingBackground")
    override val nestingBackground: MkColor
        get() = nestingBackgroundProperty.value!!
    override fun setNestingBackground(color: MkColor?) {
        setProperty("nestingBackground", color)
    }
    /**
     * Header font, foreground, background and effect colour are non-null getters. The header
     * effect, alignments, rendering, minimum characters, opacity and insets are nullable.
     */
    override val headerFontProperty: MutableProperty<Font?>
        get() = properties.getProperty("headerFont")
    override val headerFont: Font
        get() = headerFontProperty.value!!
    override fun setHeaderFont(font: Font?) {
        setProperty("headerFont", font)
    }
    override val headerForegroundProperty: MutableProperty<MkColor?>
        get() = properties.getProperty("headerForeground")
    override val headerForeground: MkColor
        get() = headerForegroundProperty.value!!
    override fun setHeaderForeground(color: MkColor?) {
        setProperty("headerForeground", color)
    }
    override val headerBackgroundProperty: MutableProperty<MkColor?>
        get() = properties.getProperty("headerBackground")
    override val headerBackground: MkColor
        get() = headerBackgroundProperty.value!!
    override fun setHeaderBackground(color: MkColor?) {
        setProperty("headerBackground", color)
    }
    override val headerEffectColorProperty: MutableProperty<MkColor?>
        get() = properties.getProperty("headerEffectColor")
    override val headerEffectColor: MkColor
        get() = headerEffectColorProperty.value!!
    override fun setHeaderEffectColor(color: MkColor?) {
        setProperty("headerEffectColor", color)
    }
    override val headerEffectProperty: MutableProperty<EnhancedLabel.Effect?>
        get() = properties.getProperty("headerEffect")
    override var headerEffect: EnhancedLabel.Effect?
        get() = headerEffectProperty.value
        set(value) {
            setProperty("headerEffect", value)
        }
    override val headerHorizontalAlignmentProperty: MutableProperty<Int?>
        get() = properties.getProperty("headerHorizontalAlignment")
    /**
     * Unlike the labeling alignment, the header alignment is nullable and writable as a var.
     */
    override var headerHorizontalAlignment: Int?
        get() = headerHorizontalAlignmentProperty.value
        set(value) {
            setProperty("headerHorizontalAlignment", value)
        }
    override val headerVerticalAlignmentProperty: MutableProperty<Int?>
        get() = properties.getProperty("headerVerticalAlignment")
    override var headerVerticalAlignment: Int?
        get() = headerVerticalAlignmentProperty.value
        set(value) {
            setProperty("headerVerticalAlignment", value)
        }
    override val headerRenderingProperty: MutableProperty<EnhancedLabel.Rendering?>
        get() = properties.getProperty("headerRendering")
    override var headerRendering: EnhancedLabel.Rendering?
        get() = headerRenderingProperty.value
        set(value) {
            setProperty("headerRendering", value)
        }
    override val headerMinimumCharactersToDisplayProperty: MutableProperty<Int?>
        get() = properties.getProperty("headerMinimumCharactersToDisplay")
    override var headerMinimumCharactersToDisplay: Int?
        get() = headerMinimumCharactersToDisplayProperty.value
        set(value) {
            setProperty("headerMinimumCharactersToDisplay", value)
        }
    override val headerEffectOpacityProperty: MutableProperty<Float?>
        get() = properties.getProperty("headerEffectOpacity")
    override var headerEffectOpacity: Float?
        get() = headerEffectOpacityProperty.value
        set(value) {
            setProperty("headerEffectOpacity", value)
        }
    override val headerInsetsProperty: MutableProperty<Insets?>
        get() = properties.getProperty("headerInsets")
    override var headerInsets: Insets?
        get() = headerInsetsProperty.value
        set(value) {
            setProperty("headerInsets", value)
        }
    /**
     * tooltipFont throws on null, while tooltipForeground and tooltipRendering may be null.
     */
    override val tooltipFontProperty: MutableProperty<Font?>
        get() = properties.getProperty("tooltipFont")
    override val tooltipFont: Font
        get() = tooltipFontProperty.value!!
    override fun setTooltipFont(font: Font?) {
        setProperty("tooltipFont", font)
    }
    override val tooltipForegroundProperty: MutableProperty<MkColor?>
        get() = properties.getProperty("tooltipForeground")
    override var tooltipForeground: MkColor?
        get() = tooltipForegroundProperty.value
        set(value) {
            setProperty("tooltipForeground", value)
        }
    override val tooltipRenderingProperty: MutableProperty<EnhancedLabel.Rendering?>
        get() = properties.getProperty("tooltipRendering")
    override var tooltipRendering: EnhancedLabel.Rendering?
        get() = tooltipRenderingProperty.value
        set(value) {
            setProperty("tooltipRendering", value)
        }

    override val borderColorProperty: MutableProperty<MkColor?>
        get() = properties.getProperty("borderColor")
    override var borderColor: MkColor?
        get() = borderColorProperty.value
        set(value) {
            setProperty("borderColor", value)
        }
    /**
     * Not an override, and typed as non-null Double. The value still comes from the shared key
     * lookup with no default applied here.
     */
    val borderThicknessProperty: MutableProperty<Double>
        get() = properties.getProperty("borderThickness")
    override var borderThickness: Double
        get() = (borderThicknessProperty.value as Number).toDouble()
        set(value) {
            setProperty("borderThickness", value)
        }

    /**
     * Always null here, so this class offers no bounded range for the border thickness.
     */
    override val borderThicknessInterval: MutableBoundedInterval?
        get() = null

    override val showLabelProperty: MutableProperty<Boolean?>
        get() = properties.getProperty("showLabel")
    override val showLabel: Boolean
        get() = showLabelProperty.value!!
    /**
     * Writes through setPropertyOverride, which as written assigns the property's value exactly as
     * setProperty does.
     */
    override fun setShowLabel(show: Boolean?) {
        setPropertyOverride("showLabel", show)
    }

    /**
     * The key is "format", and the value is typed as CPFormat<Any>. The getter returns null
     * without throwing.
     */
    override val formatProperty: MutableProperty<CPFormat<Any>?>
        get() = properties.getProperty<CPFormat<Any>>("format")
    override var format: CPFormat<Any>?
        get() = formatProperty.value
        set(value) {
            setPropertyOverride("format", value)
        }
    /**
     * The key string is all lower case, "colormap", unlike the member name, so lookups by key must
     * use that exact spelling.
     */
    override val colorMapProperty: MutableProperty<MutableColorMap?>
        get() = properties.getProperty<MutableColorMap>("colormap")
    override var colorMap: MutableColorMap?
        get() = colorMapProperty.value
        set(value) {
            setPropertyOverride("colormap", value)
        }

    /**
     * Returns the property's value, the same field the typed getters read. The key is passed to
     * the lookup unchanged, including null.
     */
    override fun getProperty(key: String?): Any? {
        return properties.getProperty<Any>(key).value
    }

    /**
     * Reads overrideValue rather than value, so the result can differ from getProperty for the
     * same key.
     */
    override fun getPropertyOverride(key: String?): Any? {
        return properties.getProperty<Any>(key).overrideValue
    }

    /**
     * Every typed setter above funnels here, so this one assignment decides what each later getter
     * sees for that key.
     */
    override fun setProperty(key: String?, value: Any?) {
        properties.getProperty<Any>(key).value = value
    }

    /**
     * Public but not an override. Its body assigns the same value field as setProperty, so
     * showLabel, format and colormap follow the same write path as the other settings.
     */
    fun setPropertyOverride(key: String?, value: Any?) {
        properties.getProperty<Any>(key).value = value
    }

    /**
     * Which object is reset depends on the flag: the defaults object when overriding is off, and
     * this object's properties when it is on.
     */
    override fun reset() {
        val keys: MutableList<String> = mutableListOf()

        // With the flag false, reset is forwarded to the shared defaultSettings instead of this
        // object's own properties. A fresh instance has the flag true, so reset() there takes the
        // else branch and calls properties.reset().
        if (!overrideDefaults.value) {
            defaultSettings.reset()
        } else {
            properties.reset()
        }
    }

}
