/*
 * Builds a menu of eight entries, each an icon plus a text label, and highlights one of them
 * whenever an entry is tapped. onCreateView inflates the layout into the static binding field, and
 * onViewCreated, which the fragment lifecycle runs afterwards, reads that field to attach one
 * click listener per entry. A click does two things in order. It posts an empty message to the
 * handler held statically by Principal, with the entry's position, 0 through 7, as the code. It
 * then repaints all sixteen views, so the tapped entry uses its blue drawable and blue label
 * colour and the other seven fall back to their plain drawable and the textomenu colour. No
 * selection index is stored anywhere; the highlight lives only in the views.
 */
package synelia.papeldeparede.vikkynsnorth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import synelia.papeldeparede.vikkynsnorth.databinding.MenuBinding;

/**
 * Declares no constructor, so the framework uses the implicit no-argument one when it creates or
 * recreates this fragment.
 */
public class MenuFragment extends Fragment {

    /**
     * Being static, the binding belongs to the class rather than to an instance: each call to
     * onCreateView replaces it, and every listener below looks it up at click time instead of
     * keeping a reference of its own. It is null until the first onCreateView runs.
     */
    public static MenuBinding binding;

    /**
     * Runs after onCreateView has returned the root, which is why binding is already set when the
     * listeners are wired here.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each entry sends its index to Principal and highlights only its own icon and label
        binding.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler is a static field of Principal and may be unset; when it is null the
                // tap is not forwarded, and only the highlight below changes.
                if (Principal.messageHandler != null) {
                    // sendEmptyMessage enqueues a Message whose what field is 0, so the receiver
                    // handles it when its Looper reaches it, not inside this call. The codes
                    // follow the entry order: download 0, downloadAnim 1, share 2, rate 3, more 4,
                    // email 5, privacy 6, license 7.
                    Principal.messageHandler.sendEmptyMessage(0);
                }

                // All eight icons are written on every click, not just the old and new selection,
                // so the result never depends on which entry was highlighted before; here only
                // downloadIcon gets its blue variant.
                binding.downloadIcon.setImageResource(R.drawable.btdownload_blue);
                binding.downloadAnimIcon.setImageResource(R.drawable.btdownload_anim);
                binding.shareIcon.setImageResource(R.drawable.btcompartilhar);
                binding.rateIcon.setImageResource(R.drawable.bt_avalia);
                binding.moreIcon.setImageResource(R.drawable.bt_mais);
                binding.emailIcon.setImageResource(R.drawable.bt_email);
                binding.privacyIcon.setImageResource(R.drawable.bt_polpri);
                binding.licenseIcon.setImageResource(R.drawable.bt_license);


                // Labels follow the same scheme as the icons: blue for the tapped entry and
                // textomenu for the other seven. getResources resolves both colours through the
                // fragment's current context.
                binding.downloadLabel.setTextColor(getResources().getColor(R.color.blue));
                binding.downloadAnimLabel.setTextColor(getResources().getColor(R.color.textomenu));
                binding.shareLabel.setTextColor(getResources().getColor(R.color.textomenu));
                binding.rateLabel.setTextColor(getResources().getColor(R.color.textomenu));
                binding.moreLabel.setTextColor(getResources().getColor(R.color.textomenu));
                binding.emailLabel.setTextColor(getResources().getColor(R.color.textomenu));
                binding.privacyLabel.setTextColor(getResources().getColor(R.color.textomenu));
                binding.licenseLabel.setTextColor(getResources().getColor(R.color.textomenu));

            }
        });

        // Same pattern as the download listener, with message code 1 and the animated-download
        // entry highlighted.
        binding.downloadAnimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Principal.messageHandler != null) {
                    Principal.messageHandler.sendEmptyMessage(1);
                }

                // The download icon returns to its plain drawable here, which clears the highlight
                // a previous download tap would have left.
                binding.downloadIcon.setImageResource(R.drawable.btdownload);
                binding.downloadAnimIcon.setImageResource(R.drawable.btdownload_anim_blue);
                binding.shareIcon.setImageResource(R.drawable.btcompartilhar);
                binding.rateIcon.setImageResource(R.drawable.bt_avalia);
                binding.moreIcon.setImageResource(R.drawable.bt_mais);
                binding.emailIcon.setImageResource(R.drawable.bt_email);
                binding.privacyIcon.setImageResource(R.drawable.bt_polpri);
                binding.licenseIcon.setImageResource(R.drawable.bt_license);


                binding.downloadLabel.setTextColor(getResources().getColor(R.color.textomenu));
                // Only this label turns blue in this branch; the other seven get textomenu.
                binding.downloadAnimLabel.setTextColor(getResources().getColor(R.color.blue));
                binding.shareLabel.setTextColor(getResources().getColor(R.color.textomenu));
                binding.rateLabel.setTextColor(getResources().getColor(R.color.textomenu));
                binding.moreLabel.setTextColor(getResources().getColor(R.color.textomenu));
                binding.emailLabel.setTextColor(getResources().getColor(R.color.textomenu));
                binding.privacyLabel.setTextColor(getResources().getColor(R.color.textomenu));
                binding.licenseLabel.setTextColor(getResources().getColor(R.color.textomenu));

            }
        });

        // Worked case: tapping share sends code 2, sets shareIcon to btcompartilhar_blue and
        // shareLabel to blue, and writes the plain drawable or textomenu to the other fourteen
        // views.
        binding.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Principal.messageHandler != null) {
                    Principal.messageHandler.sendEmptyMessage(2);
                }

                binding.downloadIcon.setImageResource(R.drawable.btdownload);
                binding.downloadAnimIcon.setImageResource(R.drawable.btdownload_anim);
                binding.shareIcon.setImageResource(R.drawable.btcompartilhar_blue);
                binding.rateIcon.setImageResource(R.drawable.bt_avalia);
                binding.moreIcon.setImageResource(R.drawable.bt_mais);
                binding.emailIcon.setImageResource(R.drawable.bt_email);
                binding.privacyIcon.setImageResource(R.drawable.bt_polpri);
                binding.licenseIcon.setImageResource(R.drawable.bt_license);


                binding.downloadLabel.setTextColor(getResources().getColor(R.color.textomenu));
                binding.downloadAnimLabel.setTextColor(getResources().getColor(R.color.textomenu));
                binding.shareLabel.setTextColor(getResources().getColor(R.color.blue));
                binding.rateLabel.setTextColor(getResources().getColor(R.color.textomenu));
                binding.moreLabel.setTextColor(getResources().getColor(R.color.textomenu));
                binding.emailLabel.setTextColor(getResources().getColor(R.color.textomenu));
                binding.privacyLabel.setTextColor(getResources().getColor(R.color.textomenu));
                binding.licenseLabel.setTextColor(getResources().getColor(R.color.textomenu));

            }
        });

        // Code 3 for the rate entry. Any entry added to the menu needs its own reset lines in this
        // and every other listener, or its blue state would survive taps on other entries.
        binding.rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Principal.messageHandler != null) {
                    Principal.messageHandler.sendEmptyMessage(3);
                }

                binding.downloadIcon.setImageResource(R.drawable.btdownload);
                binding.downloadAnimIcon.setImageResource(R.drawable.btdownload_anim);
                binding.shareIcon.setImageResource(R.drawable.btcompartilhar);
                binding.rateIcon.setImageResource(R.drawable.bt_avalia_blue);
                binding.moreIcon.setImageResource(R.drawable.bt_mais);
                binding.emailIcon.setImageResource(R.drawable.bt_email);
                binding.privacyIcon.setImageResource(R.drawable.bt_polpri);
                binding.licenseIcon.setImageResource(R.drawable.bt_license);


                binding.downloadLabel.setTextColor(getResources().getColor(R.color.textomenu));
                binding.downloadAnimLabel.setTextColor(getResources().getColor(R.color.textomenu));
                binding.shareLabel.setTextColor(getResources().getColor(R.color.textomenu));
                binding.rateLabel.setTextColor(getResources().getColor(R.color.blue));
                binding.moreLabel.setTextColor(getResources().getColor(R.color.textomenu));
                binding.emailLabel.setTextColor(getResources().getColor(R.color.textomenu));
                binding.privacyLabel.setTextColor(getResources().getColor(R.color.textomenu));
                binding.licenseLabel.setTextColor(getResources().getColor(R.color.textomenu));

            }
        });

        // Code 4 for the more entry.
        binding.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Principal.messageHandler != null) {
                    Principal.messageHandler.sendEmptyMessage(4);
                }

                binding.downloadIcon.setImageResource(R.drawable.btdownload);
                binding.downloadAnimIcon.setImageResource(R.drawable.btdownload_anim);
                binding.shareIcon.setImageResource(R.drawable.btcompartilhar);
                binding.rateIcon.setImageResource(R.drawable.bt_avalia);
                // The only blue drawable set in this handler.
                binding.moreIcon.setImageResource(R.drawable.bt_mais_blue);
                binding.emailIcon.setImageResource(R.drawable.bt_email);
                binding.privacyIcon.setImageResource(R.drawable.bt_polpri);
                binding.licenseIcon.setImageResource(R.drawable.bt_license);


                binding.downloadLabel.setTextColor(getResources().getColor(R.color.textomenu));
                binding.downloadAnimLabel.setTextColor(getResources().getColor(R.color.textomenu));
                binding.shareLabel.setTextColor(getResources().getColor(R.color.textomenu));
                binding.rateLabel.setTextColor(getResources().getColor(R.color.textomenu));
                binding.moreLabel.setTextColor(getResources().getColor(R.color.blue));
                binding.emailLabel.setTextColor(getResources().getColor(R.color.textomenu));
                binding.privacyLabel.setTextColor(getResources().getColor(R.color.textomenu));
                binding.licenseLabel.setTextColor(getResources().getColor(R.color.textomenu));

            }
        });

        // Code 5 for the email entry.
        binding.emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Principal.messageHandler != null) {
                    Principal.messageHandler.sendEmptyMessage(5);
                }

                // Each plain drawable is rewritten even when it is already plain, so every tap
                // costs sixteen setter calls regardless of the previous selection.
                binding.downloadIcon.setImageResource(R.drawable.btdownload);
                binding.downloadAnimIcon.setImageResource(R.drawable.btdownload_anim);
                binding.shareIcon.setImageResource(R.drawable.btcompartilhar);
                binding.rateIcon.setImageResource(R.drawable.bt_avalia);
                binding.moreIcon.setImageResource(R.drawable.bt_mais);
                binding.emailIcon.setImageResource(R.drawable.bt_email_blue);
                binding.privacyIcon.setImageResource(R.drawable.bt_polpri);
                binding.licenseIcon.setImageResource(R.drawable.bt_license);


                binding.downloadLabel.setTextColor(getResources().getColor(R.color.textomenu));
                binding.downloadAnimLabel.setTextColor(getResources().getColor(R.color.textomenu));
                binding.shareLabel.setTextColor(getResources().getColor(R.color.textomenu));
                binding.rateLabel.setTextColor(getResources().getColor(R.color.textomenu));
                binding.moreLabel.setTextColor(getResources().getColor(R.color.textomenu));
                binding.emailLabel.setTextColor(getResources().getColor(R.color.blue));
                binding.privacyLabel.setTextColor(getResources().getColor(R.color.textomenu));
                binding.licenseLabel.setTextColor(getResources().getColor(R.color.textomenu));

            }
        });

        // Code 6 for the privacy entry.
        binding.privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Principal.messageHandler != null) {
                    Principal.messageHandler.sendEmptyMessage(6);
                }

                binding.downloadIcon.setImageResource(R.drawable.btdownload);
                binding.downloadAnimIcon.setImageResource(R.drawable.btdownload_anim);
                binding.shareIcon.setImageResource(R.drawable.btcompartilhar);
                binding.rateIcon.setImageResource(R.drawable.bt_avalia);
                binding.moreIcon.setImageResource(R.drawable.bt_mais);
                binding.emailIcon.setImageResource(R.drawable.bt_email);
                binding.privacyIcon.setImageResource(R.drawable.bt_polpri_blue);
                binding.licenseIcon.setImageResource(R.drawable.bt_license);


                binding.downloadLabel.setTextColor(getResources().getColor(R.color.textomenu));
                binding.downloadAnimLabel.setTextColor(getResources().getColor(R.color.textomenu));
                binding.shareLabel.setTextColor(getResources().getColor(R.color.textomenu));
                binding.rateLabel.setTextColor(getResources().getColor(R.color.textomenu));
                binding.moreLabel.setTextColor(getResources().getColor(R.color.textomenu));
                binding.emailLabel.setTextColor(getResources().getColor(R.color.textomenu));
                binding.privacyLabel.setTextColor(getResources().getColor(R.color.blue));
                binding.licenseLabel.setTextColor(getResources().getColor(R.color.textomenu));

            }
        });

        // Code 7, the last entry and the largest code any listener sends.
        binding.licenseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Principal.messageHandler != null) {
                    Principal.messageHandler.sendEmptyMessage(7);
                }

                // Same resets as the other listeners, differing only in that licenseIcon gets
                // bt_license_blue.
                binding.downloadIcon.setImageResource(R.drawable.btdownload);
                binding.downloadAnimIcon.setImageResource(R.drawable.btdownload_anim);
                binding.shareIcon.setImageResource(R.drawable.btcompartilhar);
                binding.rateIcon.setImageResource(R.drawable.bt_avalia);
                binding.moreIcon.setImageResource(R.drawable.bt_mais);
                binding.emailIcon.setImageResource(R.drawable.bt_email);
                binding.privacyIcon.setImageResource(R.drawable.bt_polpri);
                binding.licenseIcon.setImageResource(R.drawable.bt_license_blue);


                binding.downloadLabel.setTextColor(getResources().getColor(R.color.textomenu));
                binding.downloadAnimLabel.setTextColor(getResources().getColor(R.color.textomenu));
                binding.shareLabel.setTextColor(getResources().getColor(R.color.textomenu));
                binding.rateLabel.setTextColor(getResources().getColor(R.color.textomenu));
                binding.moreLabel.setTextColor(getResources().getColor(R.color.textomenu));
                binding.emailLabel.setTextColor(getResources().getColor(R.color.textomenu));
                binding.privacyLabel.setTextColor(getResources().getColor(R.color.textomenu));
                // The license label is the last view written, so once this listener returns, all
                // sixteen views reflect the license selection.
                binding.licenseLabel.setTextColor(getResources().getColor(R.color.blue));

            }
        });

    }



    /**
     * Creates the view hierarchy and stores the binding in the static field before returning its
     * root.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned root to container
        // itself; attaching it here as well would give the view a parent twice and fail. container
        // may be null, in which case the root's layout parameters are not resolved against a
        // parent.
        binding = MenuBinding.inflate(inflater,container,false);
        // This root is the view the framework then passes to onViewCreated.
        return binding.getRoot();
    }
}
