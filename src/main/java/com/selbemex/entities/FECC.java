/*
 * Models one far-end camera control command in the shape shown in the class comment: an action, a
 * speed, a timeout and a list of axis and direction movements, plus string constants for the
 * expected values. The setters accept any string or number, so nothing ties action, axis or
 * direction to those constants.
 */
package com.selbemex.entities;

import java.util.List;

/**
 * fecc
 * {"action":
 * "start",
 * "speed": 9, "timeout": 20000, "movement": [{"axis": "zoom", "direction": "in"}]
 * }
 */

public class FECC {

    public static final String ACTION_START = "start";
    public static final String ACTION_CONTINUE = "continue";
    public static final String ACTION_STOP = "stop";

    public static final String MOVEMENT_DIRECTION_IN = "in";
    public static final String MOVEMENT_DIRECTION_OUT = "out";
    public static final String MOVEMENT_DIRECTION_UP = "up";
    public static final String MOVEMENT_DIRECTION_DOWN = "down";
    public static final String MOVEMENT_DIRECTION_LEFT = "left";
    public static final String MOVEMENT_DIRECTION_RIGHT = "right";
    public static final String MOVEMENT_AXIS_PAN = "pan";
    public static final String MOVEMENT_AXIS_ZOOM = "zoom";

    /**
     * Fields start at null and 0; toString prints null for an unset action or movement list.
     */
    private String action;
    private int speed;
    private int timeout;
    private List<Movement> movement;

    public String getAction() {
        return action;
    }

    public List<Movement> getMovement() {
        return movement;
    }

    public int getSpeed() {
        return speed;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setMovement(List<Movement> movement) {
        this.movement = movement;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Nests Movement.toString for each list element, so the sample command prints as
     * FECC{action='start', speed=9, timeout=20000, movement=[Movement{axis='zoom',
     * direction='in'}]}.
     */
    @Override
    public String toString() {
        return "FECC{" +
                "action='" + action + '\'' +
                ", speed=" + speed +
                ", timeout=" + timeout +
                ", movement=" + movement +
                '}';
    }

    /**
     * One axis and direction pair; a command can hold several in its movement list.
     */
    public static class Movement {
        private String axis;
        /**
         * 方向   pan  ：up / down / left / right
         * 方向   zoom ：in / out
         */
        private String direction;

        public String getAxis() {
            return axis;
        }

        public String getDirection() {
            return direction;
        }

        public void setAxis(String axis) {
            this.axis = axis;
        }

        public void setDirection(String direction) {
            this.direction = direction;
        }

        @Override
        public String toString() {
            return "Movement{" +
                    "axis='" + axis + '\'' +
                    ", direction='" + direction + '\'' +
                    '}';
        }
    }
}
