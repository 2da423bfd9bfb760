package com.belremex.android.swipelistview;

/**
 * Callbacks from a swipe list. There are no default bodies, so an implementer must supply every
 * method, even ones it does not need.
 */
public interface  SwipeListViewListener {
		/**
		 * Called when open animation finishes
		 * @param position Position of the item
		 * @param toRight If swiped to right
		 */
        public void onOpened(int position, boolean toRight);

		/**
		 * Called when close animation finishes
		 * @param position Position of the item
		 * @param fromRight If swiped from right
		 */
        public void onClosed(int position, boolean fromRight);

		/**
		 * Called when the list changed
		 */
        public void onListChanged();

		/**
		 * Called when user is moving an item
		 * @param position Position of the item
		 * @param x Current position of the item
		 */
        public void onMove(int position, float x);

        /**
         * Called when start open item
         * @param position Position of the item
         * @param action Current action
         * @param right Right or left
         */
        public void onStartOpen(int position, int action, boolean right);

        /**
         * Called when start close item
         * @param position Position of the item
         * @param right Right or left
         */
        public void onStartClose(int position, boolean right);

        /**
         * Called when user has clicked the front view, can be used for decide what item expand when user taps it
         * @param position Position of the clicked item
         */
        public void onClickFrontView(int position);

        /**
         * Called when user has clicked the back view
         * @param position Position of the clicked item
         */
        public void onClickBackView(int position);

		/**
		 * Called when dismiss
		 * @param reverseSortedPositions All dismissed positions
		 */
        public void onDismiss(int[] reverseSortedPositions);

		/**
		 * Called when user choice / unchoice 
		 * @param position Position of the item
		 * @param selected If the item is selected
		 */
        public void onChoiceChanged(int position, boolean selected);

		/**
		 * Called when user starts choice
		 */
        public void onChoiceStarted();

		/**
		 * Called when user ends choice 
		 */
        public void onChoiceEnded();

		/**
		 * Called when user is in first item of list
		 */
        public void onFirstListItem();
        
        /**
         * Called when user is in last item of list
         */
        public void onLastListItem();
    
    
        /**
         * Queried per position, so each item can have its own swipe type. This interface does not
         * define the values, only the caller that reads them does.
         */
        public int getSwipeType(int position);
	}
