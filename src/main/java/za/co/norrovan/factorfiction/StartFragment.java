/*
 * Shows the start screen with the current score and, when start is pressed, swaps itself for a
 * QuizFragment in the main_fragment container. The score is read from MainActivity.score each time
 * the view is built.
 */
package za.co.norrovan.factorfiction;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

public class StartFragment extends Fragment {

    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);

        // Views are found through the activity here, after onCreateView has inflated start_layout.
        ImageButton startButton = getActivity().findViewById(R.id.start_button);

        final TextView initialScore = getActivity().findViewById(R.id.score);

        // initial score set to 0 :-
        if(MainActivity.score.equals(0)){
            initialScore.setText("0");
        }else{
            initialScore.setText(MainActivity.score+"");
        }
        startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                QuizFragment quiz = new QuizFragment();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                // Nothing is added to the back stack, so pressing back does not return to this
                // screen.
                transaction.replace(R.id.main_fragment, quiz, "frag");
                transaction.commit();
            }
        });
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.start_layout, container, false);

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            final FragmentTransaction ft = getFragmentManager().beginTransaction();
            // Detaching and reattaching rebuilds the view, so the score shown is read again
            // whenever the fragment becomes visible.
            ft.detach(this).attach(this).commit();
        }
    }
}
