/*
 * Carries one task description as plain strings: title, arrival address, start and arrival times,
 * up to three numbered type-and-count pairs, a contact and a remark. Times and counts are Strings
 * too, so nothing here parses, orders or adds them up. Each field can be left null on its own.
 */
package com.fenrotix.auntserver.Data.Model;

/**
 * This is a mutable holder with only the implicit no-argument constructor, so every field starts
 * as null until its setter runs.
 */
public class TaskInfo
        {
            private String taskTitle;
            private String taskArriveAddress;
            /**
             * The start and arrival times are free text. Nothing checks that the start comes
             * before the arrival or that either is a valid time.
             */
            private String taskStartTime;
            private String taskArriveTime;
            /**
             * The three pairs are separate fields rather than a list. Type One goes with count
             * One, Two with Two and Three with Three, and a fourth slot would need new fields and
             * accessors.
             */
            private String taskTransTypeOne;
            /**
             * Counts are Strings, so a value such as "3" must be parsed by the reader before any
             * arithmetic. Non-numeric text is accepted as it stands.
             */
            private String taskTransCountOne;
            private String taskTransTypeTwo;
            private String taskTransCountTwo;
            private String taskTransTypeThree;
            private String taskTransCountThree;

            public String getTaskTitle() {
                return taskTitle;
            }

            public void setTaskTitle(String taskTitle) {
                this.taskTitle = taskTitle;
            }

            public String getTaskArriveAddress() {
                return taskArriveAddress;
            }

            public void setTaskArriveAddress(String taskArriveAddress) {
                this.taskArriveAddress = taskArriveAddress;
            }

            public String getTaskStartTime() {
                return taskStartTime;
            }

            public void setTaskStartTime(String taskStartTime) {
                this.taskStartTime = taskStartTime;
            }

            public String getTaskArriveTime() {
                return taskArriveTime;
            }

            public void setTaskArriveTime(String taskArriveTime) {
                this.taskArriveTime = taskArriveTime;
            }

            public String getTaskTransTypeOne() {
                return taskTransTypeOne;
            }

            public void setTaskTransTypeOne(String taskTransTypeOne) {
                this.taskTransTypeOne = taskTransTypeOne;
            }

            public String getTaskTransCountOne() {
                return taskTransCountOne;
            }

            public void setTaskTransCountOne(String taskTransCountOne) {
                this.taskTransCountOne = taskTransCountOne;
            }

            public String getTaskTransTypeTwo() {
                return taskTransTypeTwo;
            }

            public void setTaskTransTypeTwo(String taskTransTypeTwo) {
                this.taskTransTypeTwo = taskTransTypeTwo;
            }

            public String getTaskTransCountTwo() {
                return taskTransCountTwo;
            }

            public void setTaskTransCountTwo(String taskTransCountTwo) {
                this.taskTransCountTwo = taskTransCountTwo;
            }

            public String getTaskTransTypeThree() {
                return taskTransTypeThree;
            }

            public void setTaskTransTypeThree(String taskTransTypeThree) {
                this.taskTransTypeThree = taskTransTypeThree;
            }

            public String getTaskTransCountThree() {
                return taskTransCountThree;
            }

            public void setTaskTransCountThree(String taskTransCountThree) {
                this.taskTransCountThree = taskTransCountThree;
            }

            /**
             * These accessors appear before the taskContact and taskRemark fields are declared.
             * Java allows this because methods can refer to instance fields declared anywhere in
             * the class.
             */
            public String getTaskContact() {
                return taskContact;
            }

            public void setTaskContact(String taskContact) {
                this.taskContact = taskContact;
            }

            public String getTaskRemark() {
                return taskRemark;
            }

            public void setTaskRemark(String taskRemark) {
                this.taskRemark = taskRemark;
            }

            /**
             * Contact and remark follow the same rule as the other fields: both are plain Strings,
             * null until set.
             */
            private String taskContact;

            private String taskRemark;

        }
