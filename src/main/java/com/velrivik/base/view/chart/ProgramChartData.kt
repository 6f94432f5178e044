package com.velrivik.base.view.chart

/**
 * Data of a day's program chart. The y axis runs from min to max with a grid line every step;
 * stepInfo lists the program steps in order, each x wide (in 10-minute units, 144 for a day) at
 * temperature y.
 */
class ProgramChartData {
    var min: Int = 5
    var max: Int = 35
    var step: Int = 10
    var stepInfo: List<StepInfo>? = null

    class StepInfo {
        var x: String = "0"
        var y: String = "0"
    }
}
