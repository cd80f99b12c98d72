/*
 * Seven task priority levels: three UI, one default, three background.
 */
package com.almelix.fengbase.task;

/**
 * 任务优先级
 */
public enum Priority {
    UI_TOP,
    
    UI_NORMAL,
    
    UI_LOW,
    
    DEFAULT,
    
    BG_TOP,
    
    BG_NORMAL,
    
    BG_LOW
}
